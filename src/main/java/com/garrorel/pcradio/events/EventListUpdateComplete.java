/*
 * Marker event without fields; posting one carries no extra payload.
 */
package com.garrorel.pcradio.events;

public class EventListUpdateComplete {}

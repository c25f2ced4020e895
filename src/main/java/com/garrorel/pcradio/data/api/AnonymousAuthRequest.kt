/*
 * Single-field request body; the snake_case property name is the JSON key.
 */
package com.garrorel.pcradio.data.api

data class AnonymousAuthRequest(val device_id: String)

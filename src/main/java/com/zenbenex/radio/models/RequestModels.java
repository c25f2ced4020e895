/*
 * Declares nothing; an empty class with no members.
 */
package com.zenbenex.radio.models;

public class RequestModels {}

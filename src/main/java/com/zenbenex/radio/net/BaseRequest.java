/*
 * Declares nothing; an empty class with no members.
 */
package com.zenbenex.radio.net;

public class BaseRequest {}

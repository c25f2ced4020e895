/*
 * Declares nothing; an empty class with no members.
 */
package com.zenbenex.radio.domain;

public class DataModel {}

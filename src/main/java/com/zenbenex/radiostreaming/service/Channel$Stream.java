/*
 * A stream with a bitrate and two link getters; subclasses supply both getters.
 */
package com.zenbenex.radiostreaming.service;

public abstract class Channel$Stream {
    public int bitrate;
    public abstract String getLink();
    public abstract String getLink(String str);
}

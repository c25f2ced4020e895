/*
 * Serializable description of a radio station passed in intent extras; link is the stream URL that
 * the player opens.
 */
package com.zenbenex.radiostreaming.handlers;

import java.io.Serializable;

public class RadioStreamData implements Serializable{

    public String radioTitle;
    public int id;
    public String link;

    public RadioStreamData(String radioTitle, int id, String link) {
        this.radioTitle = radioTitle;
        this.id = id;
        this.link = link;
    }
}

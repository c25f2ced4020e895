/*
 * Immutable bundle of the tags and cover image bytes that are written into an MP4 metadata box.
 * Any field may be null.
 */
package com.zenbenex.radiostreaming.mp4;

public final class Mp4Builder$MP4Metadata {
    public final String title;
    public final String author;
    public final String source;
    public final byte[] jpg;
    public final byte[] png;

    public Mp4Builder$MP4Metadata(String title, String author, String source, byte[] jpg, byte[] png) {
        this.title = title;
        this.author = author;
        this.source = source;
        this.jpg = jpg;
        this.png = png;
    }
}

/*
 * DefaultMp4Builder subclass that makes recordings M4A audio files with iTunes-style tags. It
 * overrides two library hooks. The file type box declares the M4A brand. The user data box is
 * filled from the RecordInfo given to the constructor: title, artist, album and a JPEG cover read
 * from coverPath. buildMetadataBox turns an Mp4Builder$MP4Metadata into the udta, meta, hdlr
 * "mdir" and ilst box tree.
 */
package com.zenbenex.radiostreaming.mp4;

import android.util.Log;

import com.zenbenex.radiostreaming.handlers.RecordInfo;
import com.zenbenex.radiostreaming.utils.FileUtils;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.FileTypeBox;
import com.coremedia.iso.boxes.HandlerBox;
import com.coremedia.iso.boxes.MetaBox;
import com.coremedia.iso.boxes.UserDataBox;
import com.coremedia.iso.boxes.apple.AppleItemListBox;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.boxes.apple.AppleAlbumBox;
import com.googlecode.mp4parser.boxes.apple.AppleArtist2Box;
import com.googlecode.mp4parser.boxes.apple.AppleArtistBox;
import com.googlecode.mp4parser.boxes.apple.AppleCoverBox;
import com.googlecode.mp4parser.boxes.apple.AppleNameBox;

import java.util.LinkedList;
import java.util.List;

public class Mp4Builder extends DefaultMp4Builder {

    private RecordInfo recordInfo;

    public Mp4Builder(RecordInfo recordInfo){
        this.recordInfo = recordInfo;
    }

    @Override
    protected FileTypeBox createFileTypeBox(Movie movie) {

        // The compatible brands list "M4A ", "mp42" and "isom"; "M4A " is also the major brand,
        // with minor version 0. Each brand is four characters, so the trailing space in "M4A " is
        // required.
        List<String> minorBrands = new LinkedList<String>();
        minorBrands.add("M4A ");
        minorBrands.add("mp42");
        minorBrands.add("isom");

        return new FileTypeBox("M4A ", 0, minorBrands);
    }


    @Override
    protected Box createUdta(Movie movie) {
        // The cover file is always read as JPEG bytes, and png is always null here. What
        // readFileBytes returns for a missing file decides whether a cover box gets written.
        byte[] bytes = FileUtils.readFileBytes(recordInfo.coverPath);
        Mp4Builder$MP4Metadata songMetadata = new Mp4Builder$MP4Metadata(recordInfo.track, recordInfo.author, recordInfo.source, bytes, null);
        return buildMetadataBox(songMetadata);
    }

    /**
     * Builds udta > meta > (hdlr "mdir", ilst). Each tag is a child of the item list, and a tag is
     * added only when its value is non-null.
     */
    private static UserDataBox buildMetadataBox(Mp4Builder$MP4Metadata metadata) {
        UserDataBox userDataBox = new UserDataBox();

        {
            MetaBox m = new MetaBox();
            userDataBox.addBox( m);

            HandlerBox h = new HandlerBox();
            // The "mdir" handler type marks the meta box as holding an iTunes-style item list.
            h.setHandlerType("mdir");
            m.addBox( h);


            AppleItemListBox i = new AppleItemListBox();
            m.addBox( i);

            if (metadata.title != null) {
                AppleNameBox t = new AppleNameBox();
                t.setValue(metadata.title);
                i.addBox( t);
            }

            // The artist tag falls back to the source when there is no author. When both are null,
            // no artist tag is written.
            if (metadata.author != null) {
                AppleArtistBox t = new AppleArtistBox();
                t.setValue(metadata.author);
                i.addBox( t);
            } else if (metadata.source != null) {
                AppleArtistBox t = new AppleArtistBox();
                t.setValue(metadata.source);
                i.addBox( t);
            }

            // The second artist tag is always written, as the title plus a space plus the author,
            // or the source when the author is null. Example: title "Song", author "Band" gives
            // "Song Band"; title "Song", author null and source "FM1" give "Song FM1".
            AppleArtist2Box t = new AppleArtist2Box();
            t.setValue (metadata.title + (metadata.author != null ? (" " + metadata.author): (" " + metadata.source)));
            i.addBox( t);


            // The source also becomes the album tag.
            if (metadata.source != null) {
                AppleAlbumBox t1 = new AppleAlbumBox();
                t1.setValue(metadata.source);
                i.addBox( t1);
            }

            if (metadata.jpg != null) {
                AppleCoverBox t2 = new AppleCoverBox();
                t2.setJpg(metadata.jpg);
                i.addBox( t2);

                Log.i("cover metadata jpg", metadata.jpg+" "+metadata.jpg.length);
            }

            // A PNG cover gets its own cover box. If both images are set, two cover boxes are
            // added.
            if (metadata.png != null) {
                AppleCoverBox t2 = new AppleCoverBox();
                t2.setPng(metadata.png);
                i.addBox( t2);

                Log.i("cover metadata png", metadata.png+" "+metadata.png.length);
            }
        }

         return userDataBox;
    }

}

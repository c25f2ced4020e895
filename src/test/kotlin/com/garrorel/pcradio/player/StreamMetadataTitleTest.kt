/*
 * Checks how StreamMetadataTitleResolver turns Media3 stream metadata into one track title. An ICY
 * stream title wins over any ID3 frame. ID3 artist and title frames are joined. TXXX frames count
 * when their description names a title or artist field. A comment frame is used only when nothing
 * else gives a title.
 */
package com.garrorel.pcradio.player

import androidx.media3.common.Metadata
import androidx.media3.extractor.metadata.icy.IcyInfo
import androidx.media3.extractor.metadata.id3.CommentFrame
import androidx.media3.extractor.metadata.id3.TextInformationFrame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StreamMetadataTitleTest {
    /**
     * Builds an ID3 text frame; the description matters only for TXXX frames, where it names the
     * field.
     */
    private fun id3(id: String, value: String, description: String? = null) =
        TextInformationFrame(id, description, listOf(value))

    @Test
    fun icyAndId3MetadataBecomeATrackTitle() {
        // ICY title wins, with StreamTitle='...' unwrapped and whitespace collapsed.
        val icy = IcyInfo(ByteArray(0), "StreamTitle='Queen  -  Bohemian';", null)
        // The ICY entry comes after the TIT2 frame in the metadata, yet it still decides the
        // title.
        assertEquals("Queen - Bohemian", StreamMetadataTitleResolver.resolve(Metadata(id3("TIT2", "Other"), icy)))
        // ID3 artist and title join; a title already carrying the artist stays as it is.
        assertEquals("Queen - Bohemian", StreamMetadataTitleResolver.resolve(Metadata(id3("TPE1", "Queen"), id3("TIT2", "Bohemian"))))
        // The artist is not prefixed again when the title already contains it.
        assertEquals("Queen Bohemian", StreamMetadataTitleResolver.resolve(Metadata(id3("TPE1", "Queen"), id3("TIT2", "Queen Bohemian"))))
        // TXXX frames named for title/artist count as such; a comment is the last resort.
        assertEquals(
            "Abba - SOS",
            StreamMetadataTitleResolver.resolve(Metadata(id3("TXXX", "SOS", "StreamTitle"), id3("TXXX", "Abba", "artist"))),
        )
        assertEquals("Live show", StreamMetadataTitleResolver.resolve(Metadata(id3("TPE1", "Abba"), CommentFrame("eng", "", "Live show"))))
        // An ICY title made only of whitespace and a NUL character gives no title at all.
        assertNull(StreamMetadataTitleResolver.resolve(Metadata(IcyInfo(ByteArray(0), " \u0000 ", null))))
    }
}

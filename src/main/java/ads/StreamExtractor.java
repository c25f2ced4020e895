/*
 * Contract for reading media input into an output, listing tracks, advancing through input and
 * seeking to a position and timestamp.
 */
package ads;

import positions.SeekPosition;

import java.io.IOException;
import java.util.List;

public interface StreamExtractor {

    int read(MediaInput input, SeekPosition seekPosition) throws IOException;

    List getTracks();

    boolean advance(MediaInput input) throws IOException;

    void setOutput(MediaOutput output);

    void seek(long position, long timestamp);
}

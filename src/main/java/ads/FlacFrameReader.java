/*
 * Reads a stream packet by packet. The first packet builds stream info and the output format. A
 * later block of type 3 adds a seek table and a table seeker. The first audio frame ends header
 * reading and attaches the seeker with its start offset. readTimestamp returns each audio packet's
 * block size from its frame header. The decoder and seekMap fields carry this state between
 * readFrame calls until reset clears them.
 */
package ads;

import audio.FrameHeaders;
import com.google.android.gms.internal.ads.zzcd;
import extractor.StreamReaderBase;
import seeking.TableSeeker;

import java.util.Arrays;
import java.util.Objects;

public final class FlacFrameReader extends StreamReaderBase {
    public StreamInfo decoder;
    public TableSeeker seekMap;

    public FlacFrameReader() {
        super(1);
    }

    @Override
    public final long readTimestamp(ParsableBuffer buffer) {
        byte[] data = buffer.data;
        // Only packets starting with the frame sync byte carry audio frames.
        if (data[0] == -1) {
            // The top four bits of the third byte select how the block size is coded; for example
            // a byte of 0x60 gives key 6.
            int blockSizeKey = (data[2] & 255) >> 4;
            if (blockSizeKey != 6) {
                if (blockSizeKey == 7) {
                    blockSizeKey = 7;
                    buffer.skipBytes(4);
                    buffer.readCodedNumber();
                }
            } else {
                // For keys 6 and 7 the cursor moves past four bytes and a variable-length coded
                // number so the size field comes next.
                buffer.skipBytes(4);
                buffer.readCodedNumber();
            }
            long blockSize = FrameHeaders.readBlockSize(blockSizeKey, buffer);
            // Rewinding to 0 hands the buffer back at its start for later reading.
            buffer.setPosition(0);
            return blockSize;
        }
        return -1L;
    }

    @Override
    public final void reset(boolean clearState) {
        super.reset(clearState);
        // Clearing both fields makes the next readFrame treat its packet as the first header
        // again.
        if (clearState) {
            this.decoder = null;
            this.seekMap = null;
        }
    }

    @Override
    public final boolean readFrame(ParsableBuffer buffer, long position, SetupData setupData) {
        byte[] data = buffer.data;
        StreamInfo streamInfo = this.decoder;
        // The first packet is parsed as stream info from offset 17, and the format is built from
        // bytes 9 up to the limit; returning true asks for more header packets.
        if (streamInfo == null) {
            this.decoder = new StreamInfo(17, data);
            setupData.format = this.decoder.buildFormat(Arrays.copyOfRange(data, 9, buffer.limit), null);
            return true;
        }
        byte header = data[0];
        // Block type 3 holds the seek table.
        if ((header & Byte.MAX_VALUE) == 3) {
            SeekTable seekTable = FrameHeaders.readSeekTable(buffer);
            zzcd metadata = streamInfo.metadata;
            // Stream info is rebuilt with all other fields copied so it carries the table, and the
            // seeker is built on the new instance.
            this.decoder = new StreamInfo(streamInfo.minBlockSize, streamInfo.maxBlockSize, streamInfo.minFrameSize, streamInfo.maxFrameSize,
                    streamInfo.sampleRate, streamInfo.channels, streamInfo.bitsPerSample, streamInfo.totalSamples, seekTable, metadata);
            this.seekMap = new TableSeeker(this.decoder, seekTable);
            return true;
        } else if (header == -1) {
            // The first audio frame's position becomes the seeker's first-frame offset; returning
            // false ends header reading, and the format must already be set.
            TableSeeker seeker = this.seekMap;
            if (seeker != null) {
                seeker.firstFrameOffset = position;
                setupData.seeker = seeker;
            }
            Objects.requireNonNull((StreamFormat) setupData.format);
            return false;
        } else {
            // Any other block type is skipped and reading continues.
            return true;
        }
    }
}

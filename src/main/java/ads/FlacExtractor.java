/*
 * Parses a FLAC stream into one audio track through a state machine advanced by repeated read()
 * calls. State 0 skips an ID3 tag, 1 peeks the first 42 bytes, 2 checks the stream marker and 3
 * reads the metadata blocks. State 4 checks the first frame's sync code and publishes a seek
 * index, and 5 emits frames. Each call does one step and returns 0 to be called again, -1 at end
 * of input, or the binary seeker's result during a pending seek. Frames are cut by scanning a 32
 * KB buffer for the next valid header, and each frame is timed from its first sample number.
 */
package ads;

import com.google.android.gms.internal.ads.zzagw;
import com.google.android.gms.internal.ads.zzcd;

import flac.FlacFrames;

import functions.FramePredicate;

import guards.Guards;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import seeking.BinarySeeker;
import seeking.LongHolder;

public final class FlacExtractor implements StreamExtractor {
    /**
     * Set only in state 4, when there is no seek table but the input length and total sample count
     * are known. While it holds a pending seek, read() hands control to it.
     */
    public FlacBinarySeeker binarySearchSeeker;
    /**
     * Holds the two bytes read at the first frame's sync code and is passed to every frame-header
     * check.
     */
    public int currentFrameBlockSizeSamples;
    /**
     * ID3 data found in state 0, or null if none was found or it had no entries; it is handed to
     * the track format at the end of state 3.
     */
    public zzcd id3Metadata;
    /**
     * Null until state 3 reads the first block. State 5 calls getClass() on it, so reaching frames
     * without it throws.
     */
    public FlacMetadata streamMetadata;
    /**
     * -1 means unknown, as after a seek to a non-zero time. State 5 then reads the value from the
     * next frame header before writing any frame data.
     */
    public long currentFrameFirstSampleNumber;
    public OutputSink extractorOutput;
    /**
     * A frame can span several read() calls, so this count carries across them until the frame's
     * sample metadata is written.
     */
    public int currentFrameBytesWritten;
    public TrackSink trackOutput;
    /**
     * Step of read(): 0 to 4 parse the header in order and 5 reads frames. seek() resets it to 0
     * only for position 0.
     */
    public int state = 0;
    /**
     * Receives the first sample number from each frame header that checkAndReadFrameHeader
     * accepts.
     */
    public final LongHolder seekPoint = new LongHolder();
    /**
     * Filled in state 1 by a peek and handed to the format built at the end of state 3; state 2
     * consumes the marker part separately.
     */
    public final byte[] streamMarkerAndInfoBlock = new byte[42];
    /**
     * Frame buffer. Its position marks the start of the current frame and its limit the end of
     * valid bytes, within the 32768-byte capacity.
     */
    public final ParsableBytes frameStartMarker = new ParsableBytes(0, new byte[32768]);
    /**
     * Minimum distance from a frame start to the next header, at least 6 bytes. The scan skips
     * this far past each frame start.
     */
    public int minFrameSize;

    /**
     * Always returns the empty list; the single track is created in setOutput instead.
     */
    @Override
    public final List getTracks() {
        FrozenListIterator emptyIterator = FrozenList.EMPTY_ITERATOR;
        return ArrayFrozenList.EMPTY;
    }

    /**
     * Peeks past any ID3 tag, then reports whether the next four peeked bytes are the stream
     * marker.
     */
    @Override
    public final boolean advance(MediaInput input) throws IOException {
        FramePredicate predicate = Guards.defaultFramePredicate;
        zzcd id3 = new Id3Peeker(1).peekId3Data(input, predicate);
        if (id3 != null) {
            int length = id3.b.length;
        }
        ParsableBytes scratch = new ParsableBytes(4);
        byte[] scratchData = scratch.data;
        ((BufferedMediaInput) input).peekFully(scratchData, 0, 4, false);
        // Big-endian "fLaC" stream marker.
        return scratch.readUnsignedInt() == 1716281667L;
    }

    /**
     * Creates the single track (id 0, type 1) and calls finishTracks at once. It must run before
     * read() reaches state 3, which writes the format to trackOutput.
     */
    @Override
    public final void setOutput(OutputSink output) {
        this.extractorOutput = output;
        this.trackOutput = output.createTrack(0, 1);
        this.extractorOutput.finishTracks();
    }

    /**
     * Seeking to byte 0 restarts parsing at state 0 so the header is read again. Any other
     * position keeps the state and only retargets the binary seeker, if one exists.
     */
    @Override
    public final void seek(long position, long timeUs) {
        long firstSampleNumber;
        if (position == 0) {
            this.state = 0;
        } else {
            BinarySeeker seeker = this.binarySearchSeeker;
            if (seeker != null) {
                seeker.setSeekTargetUs(timeUs);
            }
        }
        // At time 0 the first frame starts at sample 0. At any other time the number is unknown
        // (-1) until state 5 reads it from the next frame header.
        if (timeUs != 0) {
            firstSampleNumber = -1;
        } else {
            firstSampleNumber = 0;
        }
        this.currentFrameFirstSampleNumber = firstSampleNumber;
        // Discards progress on the partly written frame and resets the frame buffer.
        this.currentFrameBytesWritten = 0;
        ParsableBytes buffer = this.frameStartMarker;
        buffer.reset(0);
    }

    @Override
    public final int read(MediaInput input, LongHolder seekPosition) throws IOException {
        int state = this.state;
        zzcd noMetadata = null;
        int status = 1;
        int result = 0;
        if (state != 0) {
            byte[] markerAndInfo = this.streamMarkerAndInfoBlock;
            if (state != 1) {
                if (state != 2) {
                    int sampleNumberLength = 7;
                    if (state != 3) {
                        long sampleNumber = 0L;
                        if (state != 4) {
                            this.trackOutput.getClass();
                            FlacMetadata metadata = this.streamMetadata;
                            metadata.getClass();
                            BinarySeeker seeker = this.binarySearchSeeker;
                            // A pending binary seek takes over the whole call until the seeker
                            // finishes it.
                            if (seeker == null || seeker.pendingSeek == null) {
                                if (this.currentFrameFirstSampleNumber == -1L) {
                                    // Reads the first sample number from the header of the first frame.
                                    input.resetPeekPosition();
                                    BufferedMediaInput bufferedInput = (BufferedMediaInput) input;
                                    // Skips the first header byte and peeks the second, whose
                                    // lowest bit is the blocking strategy. Two more bytes are
                                    // skipped to reach the coded number.
                                    bufferedInput.advancePeekPosition(1, false);
                                    byte[] header = new byte[1];
                                    bufferedInput.peekFully(header, 0, 1, false);
                                    int blockingStrategy = header[0] & 1;
                                    int variableBlockSize = 1 != blockingStrategy ? 0 : 1;
                                    bufferedInput.advancePeekPosition(2, false);
                                    // A variable block size codes a sample number in up to 7
                                    // bytes, and a fixed one codes a frame number in up to 6.
                                    if (1 != blockingStrategy) {
                                        sampleNumberLength = 6;
                                    }
                                    ParsableBytes scratch = new ParsableBytes(sampleNumberLength);
                                    byte[] scratchData = scratch.data;
                                    int peeked;
                                    int count;
                                    // Stops early at end of input, and the limit is set to the
                                    // bytes actually peeked so parsing cannot run past them.
                                    for (peeked = 0; peeked < sampleNumberLength; peeked += count) {
                                        count = input.peek(peeked, sampleNumberLength - peeked, scratchData);
                                        if (count == -1) {
                                            break;
                                        }
                                    }
                                    scratch.setLimit(peeked);
                                    input.resetPeekPosition();
                                    // A NumberFormatException sets status to 0, which is turned
                                    // into a parse error below.
                                    parse: {
                                        try {
                                            sampleNumber = scratch.readUtf8EncodedLong();
                                            if (variableBlockSize != 0) {
                                                break parse;
                                            }
                                        } catch (NumberFormatException e) {
                                            status = 0;
                                            break parse;
                                        }
                                        // With a fixed block size the header holds the frame number.
                                        sampleNumber *= (long) metadata.maxBlockSizeSamples;
                                    }
                                    if (status == 0) {
                                        throw MediaParseException.of(null, null);
                                    }
                                    // With maxBlockSizeSamples 4096 and coded frame number 10,
                                    // this stores 40960. Returning 0 lets the next call start
                                    // writing that frame.
                                    this.currentFrameFirstSampleNumber = sampleNumber;
                                    return result;
                                }
                                // From here, status stays 1 only if the read hit end of input. It
                                // becomes 0 when bytes arrive or the buffer is already full.
                                ParsableBytes buffer = this.frameStartMarker;
                                int limit = buffer.limit;
                                if (limit < 32768) {
                                    // Tops up the free tail of the buffer; bytes already buffered
                                    // stay where they are between calls.
                                    int bytesRead = input.read(limit, 32768 - limit, buffer.data);
                                    if (bytesRead != -1) {
                                        status = 0;
                                    }
                                    if (status == 0) {
                                        buffer.setLimit(limit + bytesRead);
                                    } else if (buffer.limit - buffer.position == 0) {
                                        // At end of input with nothing buffered, the last frame is
                                        // flushed as a sample and -1 ends the stream. A timestamp
                                        // is the sample number times 1,000,000 over the sample
                                        // rate, so sample 88200 at 44100 Hz is 2,000,000 us.
                                        long timeNumerator = this.currentFrameFirstSampleNumber * 1000000L;
                                        FlacMetadata currentMetadata = this.streamMetadata;
                                        int apiLevel = MediaUtil.apiLevel;
                                        long timeUs = timeNumerator / currentMetadata.sampleRate;
                                        this.trackOutput.writeSampleMetadata(timeUs, 1, this.currentFrameBytesWritten, 0, null);
                                        return -1;
                                    }
                                } else {
                                    status = 0;
                                }
                                int frameStart = buffer.position;
                                int bytesWritten = this.currentFrameBytesWritten;
                                int minFrameSize = this.minFrameSize;
                                // No next header can lie within minFrameSize bytes of the frame
                                // start, so the rest of that span is skipped. For example,
                                // minFrameSize 16 with 10 bytes already written skips 6.
                                if (bytesWritten < minFrameSize) {
                                    buffer.skipBytes(Math.min(minFrameSize - bytesWritten, buffer.limit - frameStart));
                                }
                                this.streamMetadata.getClass();
                                int searchPosition = buffer.position;
                                long nextSampleNumber;
                                // Checks candidates one byte at a time while at least 16 bytes
                                // follow them. A match ends the scan with the position rewound to
                                // that header.
                                search: while (true) {
                                    int searchLimit = buffer.limit - 16;
                                    LongHolder sampleNumberHolder = this.seekPoint;
                                    if (searchPosition > searchLimit) {
                                        // At end of input, the scan goes on into the last bytes,
                                        // up to minFrameSize short of the limit; if nothing is
                                        // found, all remaining bytes belong to the final frame.
                                        // Otherwise it pauses at searchPosition to wait for more
                                        // data.
                                        if (status != 0) {
                                            while (true) {
                                                int bufferLimit = buffer.limit;
                                                if (searchPosition <= bufferLimit - this.minFrameSize) {
                                                    buffer.setPosition(searchPosition);
                                                    boolean frameFound = false;
                                                    try {
                                                        frameFound = FlacFrames.checkAndReadFrameHeader(buffer, this.streamMetadata, this.currentFrameBlockSizeSamples, sampleNumberHolder);
                                                    } catch (IndexOutOfBoundsException e) {
                                                        // The last frame header may be cut off at the end of the input.
                                                    }
                                                    // A header check that ran past the limit counts as a
                                                    // miss, like one that failed to parse.
                                                    if (buffer.position > buffer.limit || !frameFound) {
                                                        searchPosition++;
                                                        continue;
                                                    }
                                                    buffer.setPosition(searchPosition);
                                                    nextSampleNumber = sampleNumberHolder.value;
                                                    break search;
                                                }
                                                buffer.setPosition(bufferLimit);
                                                break;
                                            }
                                        } else {
                                            buffer.setPosition(searchPosition);
                                        }
                                        // -1 means the current frame is not yet closed, so its
                                        // sample metadata waits.
                                        nextSampleNumber = -1L;
                                        break;
                                    }
                                    buffer.setPosition(searchPosition);
                                    if (FlacFrames.checkAndReadFrameHeader(buffer, this.streamMetadata, this.currentFrameBlockSizeSamples, sampleNumberHolder)) {
                                        buffer.setPosition(searchPosition);
                                        nextSampleNumber = sampleNumberHolder.value;
                                        break;
                                    }
                                    searchPosition++;
                                }
                                // Bytes from the frame start up to the scan position go to the
                                // track now, even when the frame is incomplete, and are added to
                                // currentFrameBytesWritten.
                                int frameLength = buffer.position - frameStart;
                                buffer.setPosition(frameStart);
                                this.trackOutput.writeSampleData(buffer, frameLength, 0);
                                int totalWritten = this.currentFrameBytesWritten += frameLength;
                                // The frame is closed only once the next header is found. Its
                                // metadata then covers all bytes written across calls, and the
                                // next header's sample number becomes current.
                                if (nextSampleNumber != -1L) {
                                    long timeNumerator = this.currentFrameFirstSampleNumber * 1000000L;
                                    FlacMetadata currentMetadata = this.streamMetadata;
                                    int apiLevel = MediaUtil.apiLevel;
                                    long timeUs = timeNumerator / currentMetadata.sampleRate;
                                    this.trackOutput.writeSampleMetadata(timeUs, 1, totalWritten, 0, null);
                                    this.currentFrameBytesWritten = 0;
                                    this.currentFrameFirstSampleNumber = nextSampleNumber;
                                }
                                int bufferLimit = buffer.limit;
                                int bufferPosition = buffer.position;
                                int remaining = bufferLimit - bufferPosition;
                                // With 16 or more unread bytes the buffer is left as it is. Fewer
                                // bytes trigger compaction so the next read can refill a larger
                                // free tail.
                                if (remaining >= 16) {
                                    return result;
                                }
                                // Moves the unread bytes to the start of the buffer.
                                byte[] data = buffer.data;
                                // For example, limit 32768 and position 32760 copy 8 bytes to the
                                // front, leaving 32760 bytes free.
                                System.arraycopy(data, bufferPosition, data, 0, remaining);
                                buffer.setPosition(0);
                                buffer.setLimit(remaining);
                                return 0;
                            }
                            result = seeker.handlePendingSeek(input, seekPosition);
                            return result;
                        }
                        // State 4: the sync code is only peeked, so state 5 reads those bytes
                        // again as part of the first frame.
                        input.resetPeekPosition();
                        ParsableBytes scratch = new ParsableBytes(2);
                        byte[] scratchData = scratch.data;
                        ((BufferedMediaInput) input).peekFully(scratchData, 0, 2, false);
                        int syncCode = scratch.readUnsignedShort();
                        // The top 14 bits of the two bytes must equal 16382. Otherwise the peek is
                        // rewound before the parse error is thrown.
                        if (syncCode >> 2 != 16382) {
                            input.resetPeekPosition();
                            throw MediaParseException.of("First frame does not start with sync code.", null);
                        }
                        input.resetPeekPosition();
                        this.currentFrameBlockSizeSamples = syncCode;
                        OutputSink output = this.extractorOutput;
                        int apiLevel = MediaUtil.apiLevel;
                        // The first frame's byte position becomes the base for seek-table offsets,
                        // and the known length decides whether binary search is possible.
                        long position = input.getPosition();
                        long length = input.getLength();
                        FlacMetadata metadata = this.streamMetadata;
                        metadata.getClass();
                        // A seek table wins. Without one, a known length and a positive total
                        // sample count enable binary search, which also sets binarySearchSeeker.
                        // Otherwise the index only reports the duration and cannot seek.
                        output.setSeekIndex(metadata.seekTable != null ? new SeekMapImpl(metadata, position, 0)
                                : length != -1L && metadata.totalSamples > 0L ? (BinarySeekIndex) (this.binarySearchSeeker = new FlacBinarySeeker(metadata, this.currentFrameBlockSizeSamples, position, length)).seekIndex
                                : new SeekMapImpl(metadata.getDurationUs(), 0L));
                        this.state = 5;
                        return 0;
                    }
                    // State 3 reads blocks until one has its last-block bit set. Each 4-byte
                    // header is peeked first, so the reads below consume it together with the
                    // body.
                    FlacMetadata metadata = this.streamMetadata;
                    boolean isLastBlock;
                    do {
                        input.resetPeekPosition();
                        BitReader header = new BitReader(4, new byte[4]);
                        byte[] headerData = header.data;
                        BufferedMediaInput bufferedInput = (BufferedMediaInput) input;
                        bufferedInput.peekFully(headerData, 0, 4, false);
                        isLastBlock = header.readBit();
                        int blockType = header.readBits(7);
                        // The length includes the 4 header bytes, so a 24-bit length of 18 gives
                        // 22 bytes to read or skip.
                        int blockLength = header.readBits(24) + 4;
                        if (blockType == 0) {
                            // Type 0 is read as the 4 header bytes plus its 34-byte body.
                            byte[] streamInfo = new byte[38];
                            bufferedInput.readFully(streamInfo, 0, 38, false);
                            metadata = new FlacMetadata(4, streamInfo);
                        } else {
                            // A block before the type 0 block has no metadata to extend and is
                            // rejected.
                            if (metadata == null) {
                                throw new IllegalArgumentException();
                            }
                            // Rebuilds the metadata with the new seek table and keeps the existing
                            // tag data.
                            if (blockType == 3) {
                                ParsableBytes blockData = new ParsableBytes(blockLength);
                                bufferedInput.readFully(blockData.data, 0, blockLength, false);
                                ObjectPair seekTable = FlacFrames.readSeekTable(blockData);
                                zzcd existing = metadata.metadata;
                                metadata = new FlacMetadata(metadata.minBlockSizeSamples, metadata.maxBlockSizeSamples, metadata.minFrameSize, metadata.maxFrameSize, metadata.sampleRate, metadata.channels, metadata.bitsPerSample, metadata.totalSamples, seekTable, existing);
                            } else {
                                zzcd existing = metadata.metadata;
                                // Types 4 and 6 skip their 4 header bytes before parsing. When tag
                                // data already exists, the new tags are passed through its f
                                // before being stored.
                                if (blockType == 4) {
                                    ParsableBytes blockData = new ParsableBytes(blockLength);
                                    bufferedInput.readFully(blockData.data, 0, blockLength, false);
                                    blockData.skipBytes(4);
                                    zzcd comments = FlacFrames.parseVorbisComments(Arrays.asList((String[]) FlacFrames.readCommentHeader(blockData, false, false).second));
                                    if (existing != null) {
                                        comments = existing.f(comments);
                                    }
                                    metadata = new FlacMetadata(metadata.minBlockSizeSamples, metadata.maxBlockSizeSamples, metadata.minFrameSize, metadata.maxFrameSize, metadata.sampleRate, metadata.channels, metadata.bitsPerSample, metadata.totalSamples, metadata.seekTable, comments);
                                } else if (blockType == 6) {
                                    ParsableBytes blockData = new ParsableBytes(blockLength);
                                    bufferedInput.readFully(blockData.data, 0, blockLength, false);
                                    blockData.skipBytes(4);
                                    ArrayFrozenList pictures = FrozenList.copyOf(zzagw.c(blockData));
                                    zzcd pictureMetadata = new zzcd(pictures);
                                    if (existing != null) {
                                        pictureMetadata = existing.f(pictureMetadata);
                                    }
                                    metadata = new FlacMetadata(metadata.minBlockSizeSamples, metadata.maxBlockSizeSamples, metadata.minFrameSize, metadata.maxFrameSize, metadata.sampleRate, metadata.channels, metadata.bitsPerSample, metadata.totalSamples, metadata.seekTable, pictureMetadata);
                                } else {
                                    // Any other block type is skipped whole, header included.
                                    bufferedInput.skipFully(blockLength);
                                }
                            }
                        }
                        int apiLevel = MediaUtil.apiLevel;
                        // Stored after each block, so streamMetadata always reflects the blocks
                        // read so far.
                        this.streamMetadata = metadata;
                    } while (!isLastBlock);
                    // A minimum frame size below 6, including 0, is raised to 6.
                    this.minFrameSize = Math.max(metadata.minFrameSize, 6);
                    this.trackOutput.setFormat(this.streamMetadata.toFormat(markerAndInfo, this.id3Metadata));
                    this.state = 4;
                    return 0;
                }
                // State 2 consumes the 4 marker bytes that state 1 only peeked; a mismatch is a
                // parse error.
                ParsableBytes scratch = new ParsableBytes(4);
                byte[] scratchData = scratch.data;
                ((BufferedMediaInput) input).readFully(scratchData, 0, 4, false);
                // Big-endian "fLaC" stream marker.
                if (scratch.readUnsignedInt() != 1716281667L) {
                    throw MediaParseException.of("Failed to read FLAC stream marker.", null);
                }
                this.state = 3;
                return 0;
            }
            ((BufferedMediaInput) input).peekFully(markerAndInfo, 0, 42, false);
            // The peek is rewound so that state 2 reads from the marker.
            input.resetPeekPosition();
            this.state = 2;
            return 0;
        }
        // State 0 skips exactly as many bytes as the ID3 peek advanced, so parsing resumes at the
        // stream marker.
        input.resetPeekPosition();
        long peekStart = input.getPeekPosition();
        zzcd id3 = new Id3Peeker(1).peekId3Data(input, null);
        // An ID3 tag with no entries is treated as absent.
        zzcd metadata = id3 != null && id3.b.length != 0 ? id3 : noMetadata;
        long peekedLength = input.getPeekPosition() - peekStart;
        ((BufferedMediaInput) input).skipFully((int) peekedLength);
        this.id3Metadata = metadata;
        this.state = 1;
        return 0;
    }
}

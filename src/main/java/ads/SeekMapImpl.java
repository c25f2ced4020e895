/*
 * Answers duration, seekability and seek-point queries. The data object is read per kind: as FLAC
 * metadata, as a fixed point pair, or as a set of per-track seekers.
 */
package ads;

import guards.Guards;

// Kind 0 seeks through a FLAC seek table, kind 1 cannot seek, any other kind
// picks the earliest seek points over several tracks.
public class SeekMapImpl implements SeekIndex {
    public final Object data;
    public final int kind;
    // For kind 0 this is the byte offset of the first frame.
    public final long durationUs;

    /**
     * Builds an unseekable map whose pair holds the start point twice, either at position 0 or as
     * a time-0 point at the given byte position.
     */
    public SeekMapImpl(long durationUs, long startPosition) {
        this.kind = 1;
        this.durationUs = durationUs;
        SeekPosition start = startPosition == 0L ? SeekPosition.START : new SeekPosition(0L, startPosition);
        this.data = new SeekPointPair(start, start);
    }

    @Override
    public final long getDurationUs() {
        switch (this.kind) {
            case 0:
                return ((FlacMetadata) this.data).getDurationUs();
            default:
                return this.durationUs;
        }
    }

    @Override
    public final boolean isSeekable() {
        switch (this.kind) {
            case 1:
                return false;
            default:
                return true;
        }
    }

    @Override
    public final SeekPointPair getSeekPoints(long timeUs) {
        Object data = this.data;
        switch (this.kind) {
            case 0:
                FlacMetadata metadata = (FlacMetadata) data;
                Guards.requireState(metadata.seekTable);
                ObjectPair seekTable = metadata.seekTable;
                long[] sampleNumbers = (long[]) seekTable.first;
                long[] offsets = (long[]) seekTable.second;
                // The time is turned into a sample number clamped to 0..totalSamples-1, and
                // durationUs, the first frame's offset, is added to table offsets. For example,
                // 44100 Hz and 1,500,000 us give sample 66150. If the search returns the entry at
                // sample 44100 with offset 9000 and frames start at 8000, the point is 1,000,000
                // us at byte 17000.
                int index = MediaUtil.binarySearchFloor(sampleNumbers, Math.max(0L, Math.min((metadata.sampleRate * timeUs) / 1000000L, metadata.totalSamples - 1L)), false);
                // Index -1 falls back to the stream start: sample 0, offset 0.
                long sampleNumber = index == -1 ? 0L : sampleNumbers[index];
                long offset = index == -1 ? 0L : offsets[index];
                long seekTimeUs = (sampleNumber * 1000000L) / metadata.sampleRate;
                SeekPosition position = new SeekPosition(seekTimeUs, offset + this.durationUs);
                // An exact hit or the last table entry returns one point twice. Otherwise the next
                // entry becomes the second point.
                if (seekTimeUs == timeUs || index == sampleNumbers.length - 1) {
                    return new SeekPointPair(position, position);
                }
                long nextTimeUs = (sampleNumbers[index + 1] * 1000000L) / metadata.sampleRate;
                SeekPosition nextPosition = new SeekPosition(nextTimeUs, this.durationUs + offsets[index + 1]);
                return new SeekPointPair(position, nextPosition);
            case 1:
                return (SeekPointPair) data;
            default:
                // Takes the pair whose first point has the smallest byte position; trackSeekers
                // must hold at least one entry.
                MultiTrackSeekSource source = (MultiTrackSeekSource) data;
                SeekPointPair earliest = source.trackSeekers[0].getSeekPoints(timeUs);
                for (int i = 1; i < source.trackSeekers.length; i++) {
                    SeekPointPair candidate = source.trackSeekers[i].getSeekPoints(timeUs);
                    if (candidate.first.position < earliest.first.position) {
                        earliest = candidate;
                    }
                }
                return earliest;
        }
    }

    /**
     * Kind and data must match what getSeekPoints expects. For kind 0, the second argument is the
     * first frame's byte offset.
     */
    public SeekMapImpl(Object data, long durationUs, int kind) {
        this.kind = kind;
        this.data = data;
        this.durationUs = durationUs;
    }
}

/*
 * Holds a playlist, a play order of positions into it, and a cursor over that order. reorder
 * rebuilds the order, either sequential or shuffled, and puts the cursor on a chosen track. next
 * and previous move the cursor and wrap at both ends. setupMediaPlaybackData copies the current
 * track, its list position and its neighbour flags into the shared playback data object. The list
 * passed in is kept by reference.
 */
package com.zenbenex.radiostreaming.handlers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrackPlayerHandler$MediaListProcessor {
    private List<MediaData> mediaList;
    /**
     * A permutation of 0..n-1. currentIndex indexes this list, not mediaList, so the current track
     * is mediaList.get(playOrder.get(currentIndex)).
     */
    private List<Integer> playOrder;
    private int currentIndex;
    private String playlistName;
    private boolean shuffled;

    public boolean isShuffled() {
        return shuffled;
    }

    public TrackPlayerHandler$MediaListProcessor(List<MediaData> mediaList, String listName) {
        this.mediaList = mediaList;
        this.playlistName = listName;
        this.playOrder = new ArrayList<Integer>();
        for (int i = 0; i < mediaList.size(); i++) {
            playOrder.add(i);
        }
    }

    /**
     * Sorting first puts the order back to 0..n-1, so playTrackId serves as both an index and a
     * list position. Example with 4 tracks: reorder(2, true) removes 2, shuffles [0,1,3] to
     * something like [3,0,1], and gives [2,3,0,1] with the cursor at 0. reorder(2, false) leaves
     * [0,1,2,3] with the cursor at 2. Out-of-range ids are clamped, so 9 becomes 3 and -5 becomes
     * 0.
     */
    final void reorder(int playTrackId, boolean shuffle) {
        this.shuffled = shuffle;

        // sort
        Collections.sort(playOrder);
        if (playTrackId >= playOrder.size()) {
            playTrackId = playOrder.size() - 1;
        }
        if (playTrackId < 0) {
            playTrackId = 0;
        }

        if (shuffle) {
            // remove(int) removes by index. Because the list is sorted, the value removed equals
            // playTrackId.
            Integer firstTrackId = playOrder.remove(playTrackId);
            Collections.shuffle(playOrder);

            playOrder.add(0, firstTrackId);
            currentIndex = 0;

        } else {
            currentIndex = playTrackId;
        }


    }

    public void setShuffled(boolean shuffled) {
        // Skipped for an empty list. The current track is kept: turning shuffle on moves it to the
        // front of the new order, and turning it off puts the cursor back on that track's own
        // position.
        if (mediaList.size() > 0) {
            reorder(getCurrentPosition(), shuffled);
        }
    }

    public MediaData startPlaying(int position) {
        reorder(position, isShuffled());
        return getCurrent();
    }

    public boolean hasNext() {
        // Does not wrap, unlike next(). On the last track this is false, yet next() returns the
        // first track.
        return currentIndex + 1 < playOrder.size();
    }

    public boolean hasPrev() {
        return currentIndex > 0;
    }

    public MediaData next() {
        if (playOrder.size() > 0) {
            // Wraps around. With 3 tracks, a cursor at 2 moves to 0.
            currentIndex = (currentIndex + 1) % playOrder.size();
        }
        return getCurrent();
    }

    public MediaData previous() {
        if (playOrder.size() > 0) {
            currentIndex--;
            if (currentIndex < 0) {
                currentIndex = playOrder.size() - 1;
            }
        }
        return getCurrent();
    }

    public int getCurrentPosition() {
        // Falls back to position 0 when the cursor is outside the order, for example when the
        // order is empty.
        return currentIndex < playOrder.size() ? playOrder.get(currentIndex) : 0;
    }

    public MediaData getCurrent() {
        int idx = getCurrentPosition();
        return idx < mediaList.size() ? mediaList.get(idx) : null;
    }

    public int getTrackCount() {
        return mediaList.size();
    }

    public void setupMediaPlaybackData(TrackPlayerHandler$MediaPlaybackData data) {
        MediaData currentTrack = getCurrent();
        if (currentTrack != null) {
            data.currentMedia = currentTrack;
            data.currentPosition = getCurrentPosition();
            data.hasNextTrack = hasNext();
            data.hasPreviousTrack = hasPrev();
            data.canPlay = true;
        } else {
            data.currentMedia = null;
            // -1 marks that there is no current track.
            data.currentPosition = -1;
            data.canPlay = false;
            data.hasNextTrack = false;
            data.hasPreviousTrack = false;
        }
        data.playListName = playlistName;
        data.mediaListShuffle = shuffled;
    }
}

/*
 * Sorts a list of MediaData in place by one of four orders picked with an int constant, then
 * passes the same list to an optional listener. sortPlayList dispatches to one sortBy method,
 * which sorts with its comparator and then fires the callback.
 */
package com.zenbenex.radiostreaming.utils;

import com.zenbenex.radiostreaming.handlers.MediaData;

import java.util.Collections;
import java.util.List;

import unnamed.AdditionTimeComparator;
import unnamed.AuthorComparator;
import unnamed.DurationComparator;
import unnamed.NameComparator;

public class PlayListSorter {
    public static final int SORT_BY_NAME = 0;
    public static final int SORT_BY_AUTHOR = 1;
    public static final int SORT_BY_DURATION = 2;
    public static final int SORT_BY_ADDITION_TIME = 3;

    /**
     * Collections.sort changes the list it is given and keeps equal elements in their order; the
     * listener gets that same list, and a null listener is skipped.
     */
    public static void sortByAdditionTime(List<MediaData> list, PlayListSortingListener listener) {
        Collections.sort(list, new AdditionTimeComparator());
        if (listener != null) listener.onPlaylistSorted(list);
    }

    public static void sortByDuration(List<MediaData> list, PlayListSortingListener listener) {
        Collections.sort(list, new DurationComparator());
        if (listener != null) listener.onPlaylistSorted(list);
    }

    public static void sortByAuthor(List<MediaData> list, PlayListSortingListener listener) {
        Collections.sort(list, new AuthorComparator());
        if (listener != null) listener.onPlaylistSorted(list);
    }

    public static void sortByName(List<MediaData> list, PlayListSortingListener listener) {
        Collections.sort(list, new NameComparator());
        if (listener != null) listener.onPlaylistSorted(list);
    }

    /**
     * Three-way comparison returning -1, 0 or 1, e.g. (5, 9) gives -1; it compares instead of
     * subtracting, so far-apart values like Long.MIN_VALUE and 1 still give -1.
     */
    public static int compareLongs(long object1, long object2) {
        return compareLongValues(object1, object2);
    }

    private static int compareLongValues(long int1, long int2) {
        return int1 == int2 ? 0 : int1 > int2 ? 1 : -1;
    }

    /**
     * A null list does nothing, and a sortBy outside 0 to 3 matches no case, so neither a sort nor
     * a listener call happens.
     */
    public static void sortPlayList(List<MediaData> list, int sortBy, PlayListSortingListener listener) {
        if (list != null) {
            switch (sortBy) {
                case SORT_BY_ADDITION_TIME:
                    sortByAdditionTime(list, listener);
                    break;
                case SORT_BY_DURATION:
                    sortByDuration(list, listener);
                    break;
                case SORT_BY_NAME:
                    sortByName(list, listener);
                    break;
                case SORT_BY_AUTHOR:
                    sortByAuthor(list, listener);
                    break;
            }
        }
    }

    /**
     * Called after a sort with the list just reordered.
     */
    public interface PlayListSortingListener {
        void onPlaylistSorted(List<MediaData> list);
    }
}

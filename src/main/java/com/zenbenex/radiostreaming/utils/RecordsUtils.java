/*
 * Finds .m4a and .mp3 files under given paths and turns each into a MediaData by reading its tags.
 * collectFiles walks directories with RecordsFilter, the files are sorted with fileComparator, and
 * buildRecordItem reads each one. Tags and artwork come from one static MediaMetadataRetriever, so
 * every read must follow the setDataSource call for its own file.
 */
package com.zenbenex.radiostreaming.utils;

import android.annotation.SuppressLint;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.zenbenex.radiostreaming.handlers.MediaData;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.FileComparator;

@SuppressLint("DefaultLocale")
public class RecordsUtils {
    /**
     * Matched case-insensitively with the dot included, so "a.MP3" passes and "amp3" does not.
     */
    public static String [] MEDIA_EXTENSIONS = { ".m4a", ".mp3" };
    /**
     * Shared by every method here; each call replaces the data source before reading from it.
     */
    private static MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
    private static Comparator<File> fileComparator = new FileComparator();

    /**
     * Returns null when the file is missing, has no embedded picture, or the retriever throws.
     */
    public static byte[] getMediaArtWork(String path) {
        if (new File(path).exists()) {
            byte[] art = null;
            try {
                FileInputStream fis = new FileInputStream(path);
                metadataRetriever.setDataSource(fis.getFD());
                fis.close();
                art = metadataRetriever.getEmbeddedPicture();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return art;
        }
        return null;
    }

    public static byte[] getMediaArtWork(MediaData record) {
        return getMediaArtWork(record.path);
    }

    /**
     * Defaults are the file name, a duration of "0", null artist and album and no artwork; when
     * reading fails these are kept, so an item is still built for the file.
     */
    public static MediaData buildRecordItem(File file) {
        String path = file.getAbsolutePath();
        String name = file.getName();
        String duration = "0";
        String artist = null;
        String album = null;
        boolean artWorkAvailable = false;
        try {
            FileInputStream fis = new FileInputStream(path);
            metadataRetriever.setDataSource(fis.getFD());
            fis.close();
            artist = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            // The title replaces the file name when present, since extractMetadata returns null
            // when the key is absent.
            String title = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            if (title != null) name = title;
            String extractedDuration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (extractedDuration != null) duration = extractedDuration;
            album = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            // Own try, so a failed picture read keeps the artist, title, duration and album
            // already read.
            try {
                artWorkAvailable = metadataRetriever.getEmbeddedPicture() != null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("buildRecordItem", path + "");
        }

        // The duration tag is in milliseconds, e.g. "215000" becomes 215000; the last-modified
        // time comes from the file, not the tags.
        return new MediaData(path, name, artist, album, Long.parseLong(duration), file.lastModified(), artWorkAvailable);
    }

    /**
     * Items follow the order of the sorted file list.
     */
    public static List<MediaData> getRecordsList(String root) {
        List<File> files = getRecordsFileList(root);
        List<MediaData> result = new ArrayList<>();
        for (File file : files) {
            result.add(buildRecordItem(file));
        }
        return result;
    }

    public static List<File> getRecordsFileList(String root) {
        List<File> files = new ArrayList<>();
        collectFiles(root, files, new RecordsFilter(MEDIA_EXTENSIONS));
        sortFiles(files);
        return files;
    }

    private static void sortFiles(List<File> files) {
        Collections.sort(files, fileComparator);
    }

    /**
     * A path that is a plain file is added without the filter; only directory children are
     * filtered, and listFiles gives null for an unreadable directory.
     */
    private static void collectFiles(String path, Collection<File> files, FileFilter filter) {
        File current = new File(path);
        if (current.exists()) {
            if (!current.isDirectory()) files.add(current);
            else {
                File[] children = current.listFiles(filter);
                if (children != null) {
                    for (File child : children) {
                        collectFiles(child.getAbsolutePath(), files, filter);
                    }
                }
            }
        }
    }

    public static List<MediaData> getRecordsList(String[] paths) {
        List<File> files = collectFilesFromPaths(paths);
        List<MediaData> result = new ArrayList<>();
        for (File file : files) {
            Log.d("getRecordsList", file + "");
            if (buildRecordItem(file) != null) {
                result.add(buildRecordItem(file));
            }
        }
        return result;
    }

    /**
     * The HashSet drops a file reached twice, e.g. from a folder and its subfolder both in paths;
     * the list is sorted since set order is unspecified.
     */
    private static List<File> collectFilesFromPaths(String[] paths) {
        Set<File> tempList = new HashSet<>();
        for (String path : paths) {
            collectFiles(path, tempList, new RecordsFilter(MEDIA_EXTENSIONS));
        }
        List<File> files = new ArrayList<>(tempList);
        sortFiles(files);
        return files;
    }

    public static class RecordsFilter implements FileFilter {
        private String[] extensions;

        public RecordsFilter(String[] extensions) {
            this.extensions = extensions;
        }

        @Override
        public boolean accept(final File pathname) {
            // Directories pass so collectFiles can descend into them.
            if (pathname.isDirectory())
                return true;
            final String name = pathname.getName();
            for (final String ext : extensions) {
                if (name.toLowerCase().endsWith(ext.toLowerCase())) {
                    return true;
                }
            }

            return false;
        }
    }
}

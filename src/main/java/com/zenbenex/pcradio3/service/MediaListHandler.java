/*
 * Keeps the service's list of recorded media files. It builds the list from the folders stored in
 * MediaPlaylistSettings, sorts it and caches it. It then hands the list to the service as a
 * set-playlist command and broadcasts it. The constructor scans at once, so a list exists before
 * any request arrives. Incoming intents either re-broadcast the cached list or rebuild it.
 */
package com.zenbenex.pcradio3.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.zenbenex.pcradio3.R;
import com.zenbenex.radiostreaming.handlers.MediaData;
import com.zenbenex.radiostreaming.handlers.ServiceHandler;
import com.zenbenex.radiostreaming.utils.PlayListSorter;
import com.zenbenex.radiostreaming.utils.RecordsUtils;

import java.io.Serializable;
import java.util.List;

public class MediaListHandler implements ServiceHandler {

    public static final String ACTION_REQUEST_MEDIA_LIST = "com.zenbenex.radiostreaming.ACTION_REQUEST_MEDIA_LIST";
    public static final String ACTION_RESCAN_MEDIA_LIST = "com.zenbenex.radiostreaming.ACTION_RESCAN_MEDIA_LIST";


    public static final String EVENT_MEDIA_LIST = "com.zenbenex.radiostreaming.EVENT_MEDIA_LIST";
    public static final String FIELD_MEDIA_LIST = "com.zenbenex.radiostreaming.FIELD_MEDIA_LIST";
    Handler handler = new Handler();
    private Service service;
    /**
     * This is the last list that was built. It stays null when the folders or the records lookup
     * give null, and while it is null, list requests send nothing.
     */
    private List<MediaData> playlist;
    private String playlistName;


    public MediaListHandler(Service service) {
        this.service = service;
        // The same name goes with every set-playlist command.
        this.playlistName = service.getString(R.string.playlist_server_name);
        // Scanning here means the service receives a set-playlist command while this handler is
        // still being constructed.
        rescanPlaylist();
    }


    @Override
    public void handleMessage(Intent intent) {
        // Actions other than the two below are ignored. The action must be non-null, because a
        // string switch on null throws.
        switch (intent.getAction()) {
            case ACTION_REQUEST_MEDIA_LIST:
                sendCurrentPlaylist();
                break;
            case ACTION_RESCAN_MEDIA_LIST:
                onRescanRequested(intent);
                break;
        }
    }

    @Override
    public void onSendBroadcast(Intent intent) {

    }

    private void sendCurrentPlaylist() {
        if (playlist != null) {
            broadcastPlaylist(playlist);
        }
    }

    private void onRescanRequested(Intent intent) {
        rescanPlaylist();
    }


    @Override
    public void release() {

    }

    /**
     * Reads the saved folder list again, so folders saved by setPlaylist are picked up.
     */
    public void rescanPlaylist() {
        updatePlaylist(loadPlaylist(), playlistName);
    }


    private void broadcastPlaylist(List<MediaData> data) {
        Log.e("sendCurrentPlaylist", "" + data.size());
        Intent intent = new Intent();
        intent.setAction(EVENT_MEDIA_LIST);
        intent.putExtra(FIELD_MEDIA_LIST, (Serializable) data);
        service.sendBroadcast(intent);
    }


    public List<MediaData> loadPlaylist() {
        String[] folderList = MediaPlaylistSettings.loadPlaylistFiles(service);
        List<MediaData> list = buildPlaylist(service, folderList);
        return list;
    }

    /**
     * Returns null when the folders are null or no record list is returned. Otherwise it sorts the
     * list in place by the saved sorting type, which defaults to 3.
     */
    private static List<MediaData> buildPlaylist(Context context, String[] folderList) {
        List<MediaData> list = null;
        if (folderList != null) {
            list = RecordsUtils.getRecordsList(folderList);

            if (list != null) {
                int type = MediaPlaylistSettings.loadPlaylistSortingType(context, 3);
                PlayListSorter.sortPlayList(list, type, null);
            }
        }
        return list;
    }

    /**
     * Saves the folders before rebuilding, so later rescans use them. A null array leaves both the
     * settings and the list unchanged.
     */
    public void setPlaylist(Context context, String[] folderList) {
        if (folderList != null) {
            MediaPlaylistSettings.savePlaylistFiles(context, folderList);
            updatePlaylist(buildPlaylist(context, folderList), playlistName);
        }
    }

    /**
     * The cache is replaced first. The set-playlist command goes out even for a null list, but the
     * broadcast only goes out for a non-null list.
     */
    private void updatePlaylist(List<MediaData> playlist, String playlistName) {
        this.playlist = playlist;
        sendSetPlaylistCommand(playlist, playlistName);
        if (playlist != null) {
            broadcastPlaylist(playlist);
        }
    }

    private void sendSetPlaylistCommand(List<MediaData> playlist, String playlistName) {
        Intent intent = new Intent();
        intent.putExtra("com.zenbenex.radiostreaming.FIELD_MEDIA_PLAYLIST", (Serializable) playlist);
        intent.putExtra("com.zenbenex.radiostreaming.FIELD_MEDIA_PLAYLIST_NAME", playlistName);
        intent.setAction("com.zenbenex.radiostreaming.ACTION_MEDIA_SET_PLAYLIST");
        // Calls the service's onStartCommand directly instead of through startService, so the
        // command runs at once on the calling thread.
        service.onStartCommand(intent, 0, 0);
    }

}

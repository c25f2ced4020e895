/*
 * Track-playback version of the drawer options. It adds no options of its own and only supplies
 * search and share text taken from the current track. A MediaHelper bound to PCRadioService is
 * created on attach, asked for playback data once the view exists, and unregistered on detach.
 * Each playback-data callback that has a current media item updates the author/track string used
 * for searches and the source used as share text. Until the first such callback both are null, so
 * the search options do nothing.
 */
package com.zenbenex.pcradio3.fragments.options;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.service.PCRadioService;
import com.zenbenex.radiostreaming.handlers.MediaData;
import com.zenbenex.radiostreaming.handlers.TrackPlayerHandler;
import com.zenbenex.radiostreaming.helper.MediaHelper;

public class OptionsTracksFragment extends OptionDrawerFragment implements MediaHelper.MediaEventListener {

    private String authorTrack;
    private String source;
    private MediaHelper mediaHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared options in this layout are bound by the parent classes' onViewCreated.
        return inflater.inflate(R.layout.option_tracks_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mediaHelper.requestMediaPlaybackData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mediaHelper = new MediaHelper(activity, PCRadioService.class,this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mediaHelper.unregister();
    }

    @Override
    public boolean onOptionClick(int id) {
        // Defers entirely to the shared share, equalizer and search handling.
        return super.onOptionClick(id);
    }

    @Override
    protected String getSearchString() {
        return authorTrack;
    }

    @Override
    protected String getSubjectString() {
        return source;
    }

    @Override
    public void onPlaybackData(TrackPlayerHandler.MediaPlaybackData mediaPlaybackData) {
        MediaData currentMedia = mediaPlaybackData.currentMedia;
        // With no current media, the previous track's strings stay in place.
        if (currentMedia != null) {

            authorTrack = currentMedia.getAuthorTrackString();
            source = currentMedia.source;
        }
    }

    @Override
    public void onPlaybackStatus(TrackPlayerHandler.MediaPlaybackStatus playbackStatus) {

    }

    @Override
    public void onMediaPosition(int position, int duration) {

    }

    @Override
    public void onMediaError(Exception e) {

    }
}

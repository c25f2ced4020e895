/*
 * Controls for the playing track: play/pause, previous, next, a seek bar with elapsed time, source
 * text, and repeat and shuffle buttons. User actions go out through MediaHelper as commands, and
 * the helper callbacks onPlaybackData, onPlaybackStatus and onMediaPosition update the widgets.
 * While the status is PLAY, schedulePositionUpdate requests the duration and posts positionUpdater
 * after 500 ms; triggerPositionUpdate makes that step reachable from other classes, and
 * cancelPositionUpdate removes pending posts. The helper is created in onAttach and unregistered
 * in onDetach, and the widget callbacks assume onViewCreated has already set the views.
 */
package com.zenbenex.pcradio3.fragments.player;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbenex.filteredview.CheckableImageView;
import com.zenbenex.filteredview.MultiCheckableImageView;
import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.adapters.helpers.BaseViewHelper;
import com.zenbenex.pcradio3.service.PCRadioService;
import com.zenbenex.radiostreaming.handlers.MediaData;
import com.zenbenex.radiostreaming.handlers.TrackPlayerHandler;
import com.zenbenex.radiostreaming.helper.MediaHelper;
import com.zenbenex.radiostreaming.utils.TimeFormater;

import unnamed.PlayerSeekBarChangeListener;
import unnamed.PositionUpdateTask;
import unnamed.PlayButtonClickListener;
import unnamed.PreviousClickListener;
import unnamed.NextClickListener;
import unnamed.RepeatStateListener2;
import unnamed.ShuffleCheckedChangeListener;

public class PlayerTracksContent extends PlayerContentBaseFragment implements MediaHelper.MediaEventListener {

    private MultiCheckableImageView repeatButton;
    private CheckableImageView shuffleButton;
    private CheckableImageView playButton;
    private SeekBar seekBar;
    private TextView elapsedText;
    private TextView sourceText;
    /**
     * Copied from playback data and passed on to applyRepeatMode when the repeat option changes.
     */
    private boolean shuffle;
    private Handler handler = new Handler();
    private SeekBar.OnSeekBarChangeListener seekListener = new PlayerSeekBarChangeListener(this);

    private TrackPlayerHandler.MediaPlaybackStatus playbackStatus;
    private MediaHelper mediaHelper;
    /**
     * Last duration reported by onMediaPosition; it stays 0 until then, so a seek before any
     * report sends position 0.
     */
    private int mediaDuration;

    /**
     * Null until the first playback data arrives; setShuffle passes it on as it is.
     */
    private TrackPlayerHandler.MediaPlaybackMethod playbackMethod;

    /**
     * The task that is posted by schedulePositionUpdate and removed by cancelPositionUpdate.
     */
    private Runnable positionUpdater = new PositionUpdateTask(this);

    public PlayerTracksContent() {

    }

    // Accessors for the listeners created by this fragment
    public static MediaHelper getMediaHelper(PlayerTracksContent fragment) {
        return fragment.mediaHelper;
    }

    public static TrackPlayerHandler.MediaPlaybackStatus getPlaybackStatus(PlayerTracksContent fragment) {
        return fragment.playbackStatus;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.player_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        playButton = (CheckableImageView) view.findViewById(R.id.playerContentPlayButton);
        playButton.setOnClickListener(new PlayButtonClickListener(this));
        view.findViewById(R.id.playerContentPrevButton).setOnClickListener(new PreviousClickListener(this));
        view.findViewById(R.id.playerContentNextButton).setOnClickListener(new NextClickListener(this));
        seekBar = (SeekBar) view.findViewById(R.id.playerContentPositionBar);
        seekBar.setOnSeekBarChangeListener(seekListener);
        seekBar.setProgress(0);
        seekBar.setEnabled(false);
        elapsedText = (TextView) view.findViewById(R.id.playerContentElapsed);
        elapsedText.setText(null);
        sourceText = (TextView) view.findViewById(R.id.playerContentSource);
        sourceText.setText(null);

        repeatButton = (MultiCheckableImageView) view.findViewById(R.id.playerContentRepeatButton);
        repeatButton.setOnStateChangeListener(new RepeatStateListener2(this));

        shuffleButton = (CheckableImageView) view.findViewById(R.id.playerContentShuffleButton);
        shuffleButton.setOnCheckedChangeListener(new ShuffleCheckedChangeListener(this));
    }

    public void onPlaybackOptionStateChange(int item) {
        // Every switch branch overwrites this; repeat button state 0 maps to play list, 1 to
        // repeat list, 2 to repeat one track, and any other state to no repeat.
        TrackPlayerHandler.MediaPlaybackMethod method = TrackPlayerHandler.MediaPlaybackMethod.MEDIA_PLAYBACK_METHOD_REPEAT_LIST;
        switch (item) {
            case 0:
                method = TrackPlayerHandler.MediaPlaybackMethod.MEDIA_PLAYBACK_METHOD_PLAY_LIST;
                break;
            case 1:
                method = TrackPlayerHandler.MediaPlaybackMethod.MEDIA_PLAYBACK_METHOD_REPEAT_LIST;
                break;
            case 2:
                method = TrackPlayerHandler.MediaPlaybackMethod.MEDIA_PLAYBACK_METHOD_REPEAT_ONE_TRACK;
                break;
            default:
                method = TrackPlayerHandler.MediaPlaybackMethod.MEDIA_PLAYBACK_METHOD_NO_REPEAT;
                break;
        }
        mediaHelper.sendMediaPlaybackMethod(method);
        applyRepeatMode(method, this.shuffle);
    }

    private void applyRepeatMode(TrackPlayerHandler.MediaPlaybackMethod method, boolean value) {
    }

    /**
     * Maps a method back to a repeat button state: repeat one track gives 2, repeat list gives 1,
     * and play list and no repeat both give 0; the method must not be null, since a switch on a
     * null enum throws.
     */
    private int toRepeatState(TrackPlayerHandler.MediaPlaybackMethod playbackMethod) {
        int repeatState = 0;
        switch (playbackMethod) {
            case MEDIA_PLAYBACK_METHOD_REPEAT_ONE_TRACK:
                repeatState = 2;
                break;
            case MEDIA_PLAYBACK_METHOD_REPEAT_LIST:
                repeatState = 1;
                break;
            //item == 0 is default
            default:
                break;
        }
        return repeatState;
    }

    public void setShuffle(boolean value) {
        mediaHelper.sendMediaPlaylistShuffle(value);
        applyRepeatMode(this.playbackMethod, value);
    }

    public void onPlayingPositionChange(float v) {
        // v is a fraction of the duration: 0.25 of 200000 sends 50000.
        int position = (int) (mediaDuration * v);
        mediaHelper.sendPlaybackPosition(position);
    }

    public void onNextClick() {
        mediaHelper.sendMediaPlaybackCommand(TrackPlayerHandler.MediaPlaybackCommand.MEDIA_PLAYBACK_COMMAND_NEXT_TRACK);
    }

    public void onPreviousClick() {
        mediaHelper.sendMediaPlaybackCommand(TrackPlayerHandler.MediaPlaybackCommand.MEDIA_PLAYBACK_COMMAND_PREVIOUS_TRACK);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mediaHelper = new MediaHelper(activity, PCRadioService.class, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requested on every resume, so the widgets pick up state that changed while the fragment
        // was paused.
        mediaHelper.requestMediaPlaybackData();
        mediaHelper.requestMediaPlaybackStatus();
        mediaHelper.requestMediaDuration();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes any pending position task before unregistering, so it does not run after detach.
        cancelPositionUpdate();
        mediaHelper.unregister();
    }


    public void onPlayClick() {
        // Before the first status arrives, the click is ignored.
        if (this.playbackStatus == null) {
            return;
        }
        switch (this.playbackStatus) {
            // Playing sends pause, and both stop and pause send play, so the button toggles.
            case PLAYBACK_STATUS_PLAY:
                mediaHelper.sendMediaPlaybackCommand(TrackPlayerHandler.MediaPlaybackCommand.MEDIA_PLAYBACK_COMMAND_PAUSE);
                break;
            case PLAYBACK_STATUS_STOP:
            case PLAYBACK_STATUS_PAUSE:
                mediaHelper.sendMediaPlaybackCommand(TrackPlayerHandler.MediaPlaybackCommand.MEDIA_PLAYBACK_COMMAND_PLAY);
                break;
        }
    }


    @Override
    public void onPlaybackData(TrackPlayerHandler.MediaPlaybackData data) {
        this.playbackMethod = data.playbackMethod;
        this.shuffle = data.mediaListShuffle;
        int repeatState = toRepeatState(this.playbackMethod);
        // The repeat and shuffle buttons follow the service state every time playback data
        // arrives.
        repeatButton.setState(repeatState);
        shuffleButton.setChecked(shuffle);

        MediaData item = data.currentMedia;
        if (item != null) {
            setTitle(item.author, item.track);
            sourceText.setText(item.source);
            // A bitmap is loaded only when the item has a cover, otherwise the logo gets null; the
            // key is built from the media path.
            setLogo(item.hasCover ? BaseViewHelper.getMediaBitmap(item) : null, "img_" + item.path);
        }
    }

    @Override
    public void onPlaybackStatus(TrackPlayerHandler.MediaPlaybackStatus playbackStatus) {
        this.playbackStatus = playbackStatus;
        // PLAY starts the periodic updates and enables seeking, STOP resets progress to 0 and
        // disables the bar, and PAUSE keeps both progress and seeking.
        switch (playbackStatus) {
            case PLAYBACK_STATUS_PLAY:
                schedulePositionUpdate();
                playButton.setSelected(false);
                playButton.setChecked(true);
                seekBar.setEnabled(true);
                break;
            case PLAYBACK_STATUS_STOP:
                playButton.setSelected(false);
                playButton.setChecked(false);
                seekBar.setProgress(0);
                seekBar.setEnabled(false);
                cancelPositionUpdate();
                break;
            case PLAYBACK_STATUS_PAUSE:
                playButton.setSelected(false);
                playButton.setChecked(false);
                seekBar.setEnabled(true);
                cancelPositionUpdate();
                break;
        }
    }

    public static void triggerPositionUpdate(PlayerTracksContent fragment) {
        fragment.schedulePositionUpdate();
    }

    private void schedulePositionUpdate() {
        mediaHelper.requestMediaDuration();
        // The same Runnable is posted each time, so cancelPositionUpdate removes it with one call.
        handler.postDelayed(positionUpdater, 500);
    }

    private void cancelPositionUpdate() {
        handler.removeCallbacks(positionUpdater);
    }

    @Override
    public void onMediaPosition(int duration, int position) {
        // The duration is stored for onPlayingPositionChange to use when turning seek fractions
        // into positions.
        this.mediaDuration = duration;
        int progress = 0;
        // A duration of 0 leaves the progress at 0 and skips the division.
        if (duration != 0) {
            // Division is done in double: max 100, position 30000 and duration 120000 give 3000000
            // / 120000 = 25.
            progress = (int) (seekBar.getMax() * position * 1.0 / duration);
        }
        seekBar.setProgress(progress);
        elapsedText.setText(TimeFormater.millisecondsToTimeString(position));
    }

    @Override
    public void onMediaError(Exception ex) {
    }
}

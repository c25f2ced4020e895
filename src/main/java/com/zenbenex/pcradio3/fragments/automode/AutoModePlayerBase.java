/*
 * Base for auto-mode player pages that show items in a CoverFlow with author and track labels and
 * a volume bar. An AppAudioHelper built in onAttach carries volume between the bar and the audio
 * side: onViewCreated asks it for the current volume, bar moves go out through
 * onVolumeChange(float), and replies come back through onVolumeChange(float, boolean, boolean).
 * The subclass adapter is handed to the cover flow after a short delay, and selection is also set
 * by delayed posts. The helper is unregistered in onDetach.
 */
package com.zenbenex.pcradio3.fragments.automode;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.service.helpers.AppAudioHelper;
import com.zenbenex.pcradio3.views.CoverFlow;
import com.zenbenex.radio.adapters.PagedAdapter;
import com.zenbenex.radiostreaming.handlers.EqualizerInfo;
import com.zenbenex.radiostreaming.helper.AudioHelper.AudioEventsListener;

import unnamed.CoverItemClickListener;
import unnamed.CoverItemSelectedListener;
import unnamed.DelayedAdapterSetRunnable;
import unnamed.DelayedItemSelectRunnable;
import unnamed.VolumeSeekBarListener;

public abstract class AutoModePlayerBase extends Fragment implements AudioEventsListener {

    /**
     * Milliseconds before the adapter is attached to the cover flow.
     */
    protected static final long LIST_START_DELAY = 300;

    protected abstract PagedAdapter<?> getAdapter();
    public abstract void onCoverItemClick(int position, long id);
    public abstract void onCoverItemSelected(int position, long id);
    public abstract void onAdapterSetted();

    private SeekBar volumeSeekBar;
    private CoverFlow coverFlow;
    private TextView authorView;
    private TextView trackView;
    private TextView emptyView;

    /**
     * Treats the whole item view as the cover image, so item views must be ImageViews.
     */
    public static class CoverViewHolder extends ViewHolder {
        ImageView coverImage;

        public CoverViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView;
        }
    }

    private OnSeekBarChangeListener seekBarListener = new VolumeSeekBarListener(this);
    private AppAudioHelper audioHelper;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        volumeSeekBar = (SeekBar) view.findViewById(R.id.volumeSeekBar);
        volumeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        authorView = (TextView) view.findViewById(R.id.authorView);
        trackView = (TextView) view.findViewById(R.id.trackView);
        coverFlow = (CoverFlow) view.findViewById(R.id.coverFlow);
        // Stays hidden until the first volume reply arrives.
        volumeSeekBar.setVisibility(View.INVISIBLE);
        coverFlow.setOnItemClickListener(new CoverItemClickListener(this));
        coverFlow.setOnItemSelectedListener(new CoverItemSelectedListener(this));

        onAdapterCreated(getAdapter());

        // Safe to use here because onAttach, which creates audioHelper, runs before onViewCreated.
        audioHelper.requestVolumeInfo();

        emptyView= (TextView) view.findViewById(R.id.emptyView);
        // The cover flow shows emptyView whenever its adapter has no items.
        coverFlow.setEmptyView(emptyView);
    }

    protected void onAdapterCreated(PagedAdapter<?> adapter) {
        if (coverFlow != null) {
            // Posting through the view runs the runnable on the UI thread once LIST_START_DELAY
            // passes; before onViewCreated coverFlow is null and nothing is posted.
            coverFlow.postDelayed(new DelayedAdapterSetRunnable(this, adapter), LIST_START_DELAY);
        }
    }

    public void setEmptyText(CharSequence text) {
        emptyView.setText(text);
    }

    protected void clearData() {
        getAdapter().clear();
    }

    protected void setItemSelected(int position) {
        // Selection is deferred by 50 ms, which needs coverFlow to be set already.
        coverFlow.postDelayed(new DelayedItemSelectRunnable(this, position), 50);
    }

    public void setAuthor(CharSequence author) {
        if (authorView != null) { 
            authorView.setText(author);
        }
    }

    public void setTrack(CharSequence track) {
        if (trackView != null) {
            // The track is wrapped in bold tags and parsed as HTML, so markup in the track text is
            // rendered too; null clears the label.
            trackView.setText(track != null ? 
                    Html.fromHtml("<b>" + track + "</b>") : 
                        null);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        audioHelper = new AppAudioHelper(activity, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops volume callbacks once the fragment leaves its activity.
        audioHelper.unregister();
    }

    public void onVolumeChange(float progress) {
        audioHelper.sendMasterVolume(progress);
    }
    
    public static CoverFlow getCoverFlow(AutoModePlayerBase fragment) {
        // Static accessor giving code that holds a fragment reference the private cover flow.
        return fragment.coverFlow;
    }

    @Override
    public void onVolumeChange(float info, boolean isMuted, boolean volumeChanged) {
        if (volumeSeekBar != null) {
            volumeSeekBar.setVisibility(View.VISIBLE);
            // When volumeChanged is true the bar position is left as is; otherwise the 0 to 1
            // level scales to the bar, e.g. max 100 and info 0.37 give progress 37, with the
            // fraction truncated.
            if (!volumeChanged) {
                volumeSeekBar.setProgress((int) (volumeSeekBar.getMax() * info));
            }
        }
    }

    @Override
    public void onEqualizerInfo(EqualizerInfo info) {
        // nop
    }
}

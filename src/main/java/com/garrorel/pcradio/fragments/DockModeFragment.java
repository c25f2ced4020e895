/*
 * Runs a dock-style player screen: a carousel of stations, play, stop, previous and next controls,
 * a spectrum view that doubles as an equalizer seek control, and a background tinted and blurred
 * from the current station's logo. Service events arrive through radioEventsListener. They flip
 * the play and stop buttons, update the titles, re-center the carousel and call loadBgImage. That
 * method's loader finishes in updateBackground, which derives text and control colors and swaps
 * the blurred image. User gestures call static RadioServiceHelper methods, and the playback that
 * follows reports back through the same listener. initFragment must run first: it builds the views
 * and registers the helper, which releaseFragment unregisters.
 */
package com.garrorel.pcradio.fragments;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.f_2;

import butterknife.BindView;
import butterknife.OnClick;

import c2.b_2;
import c2.d_2;
import c2.e_2;

import carousel.CarouselClickHandler;
import carousel.CarouselClickListener;
import carousel.SpacingDecoration;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.garrorel.base.ui.fragments.BaseFragment;
import com.garrorel.pcradio.MainActivity;
import com.garrorel.pcradio.Prefs;
import com.garrorel.pcradio.R;
import com.garrorel.pcradio.adapters.StationsDockAdapter;
import com.garrorel.pcradio.data.RadioList;
import com.garrorel.pcradio.data.RadioStation;
import com.garrorel.pcradio.events.EventInvalidateListAdapters;
import com.garrorel.pcradio.service.RadioEventsListener;
import com.garrorel.pcradio.service.RadioServiceHelper;
import com.garrorel.pcradio.utils.AppUtils;
import com.garrorel.pcradio.utils.ImageViewUtils;
import com.garrorel.pcradio.utils.TooltipUtils;
import com.garrorel.pcradio.views.OnSeekChangeListener;
import com.garrorel.pcradio.views.SpectrumView;

import id.c_2;

import imaging.ImageSizeAware;

import java.util.ArrayList;
import java.util.List;

import nd.a_2;

import app.ui.compat.w_2;

import tooltip.TooltipPosition;

import transformer.ItemTransformer;

/**
 * Lifecycle hooks come from BaseFragment: initFragment builds everything, saveState and
 * restoreState carry channelHandle across recreation, and releaseFragment undoes what initFragment
 * set up.
 */
public class DockModeFragment extends BaseFragment {

    private static final String TAG = "DockModeFragment";

    private static final String STATE_CHANNEL_HANDLE = "outstate:channelHandle";
    private static final String STATE_IS_FULLSCREEN = "outstate:isFullscreen";

    @BindView(R.id.rvStations) RecyclerView rvStations;
    @BindView(R.id.btnClose) ImageButton btnClose;
    @BindView(R.id.btnFavorite) ImageButton btnFavorite;
    @BindView(R.id.btnEQ) ImageButton btnEQ;
    @BindView(R.id.btnHelp) ImageButton btnHelp;
    @BindView(R.id.btnPrev) ImageButton btnPrev;
    @BindView(R.id.btnPlay) ImageButton btnPlay;
    @BindView(R.id.btnStop) ImageButton btnStop;
    @BindView(R.id.btnNext) ImageButton btnNext;
    @BindView(R.id.btnRandom) ImageButton btnRandom;
    @BindView(R.id.tooltipAnchorCenter) View tooltipAnchorCenter;
    @BindView(R.id.spectrumView) SpectrumView spectrumView;
    @BindView(R.id.tvStationTitle) TextView tvStationTitle;
    @BindView(R.id.tvTrackTitle) TextView tvTrackTitle;
    @BindView(R.id.vsBackground) ViewSwitcher vsBackground;
    @BindView(R.id.ivBlurredImage1) ImageView ivBlurredImage1;
    @BindView(R.id.ivBlurredImage2) ImageView ivBlurredImage2;
    @BindView(R.id.controlsLine) View controlsLine;
    @BindView(R.id.mainControls) View mainControls;

    private StationsDockAdapter adapter;
    StationsDockAdapter.ViewHolder lastViewHolder = null;

    /**
     * Id of the station whose logo was last requested; the -9999 start value differs from any real
     * id, so the first loadBgImage call always loads.
     */
    private int displayChannelId = -9999;
    /**
     * Handle reported by the service for the playing channel; it is fed to spectrumView and saved
     * in the state bundle.
     */
    private int channelHandle = 0;
    /**
     * Created on the thread that builds the fragment; onLastStatus uses it to defer the song-info
     * update.
     */
    private Handler handler = new Handler();

    private String lastLoadedImage = "";

    private CarouselLayoutManager layoutManager;

    /**
     * Index the carousel was last moved to or centered on; checkScrollPosition stores -1 here when
     * the current station is not in the list.
     */
    private int centerItemPosition = 0;

    private SharedPreferences prefs;

    private RadioList radioList = RadioList.getInstance();

    private RadioServiceHelper radioHelper;

    /**
     * Every drag step sends the new level to the service, but only the final value is written to
     * preferences under "pref_eq_volume", so a restart keeps where the drag ended.
     */
    private OnSeekChangeListener onSeekChangeListener = new OnSeekChangeListener() {
        @Override
        public void onSeekChanged(SpectrumView seekArc, float progress) {
            RadioServiceHelper.changeEQ(getContext(), -3, progress);
        }

        @Override
        public void onSeekComplete(SpectrumView seekArc, float progress) {
            RadioServiceHelper.changeEQ(getContext(), -3, progress);
            Prefs.getPrefs(getContext()).edit().putFloat("pref_eq_volume", progress).apply();
        }
    };

    /**
     * Stores the flag under STATE_IS_FULLSCREEN in the arguments bundle so it survives fragment
     * recreation.
     */
    public static Fragment getInstance(boolean isFullscreen) {
        Fragment fragment = new DockModeFragment();

        Bundle arguments = new Bundle();
        arguments.putBoolean(STATE_IS_FULLSCREEN, isFullscreen);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Most handlers touch views only while isVisible() is true, since callbacks can still arrive
     * when the view is not shown; channelHandle is updated regardless so the spectrum can be
     * re-pointed later.
     */
    private RadioEventsListener radioEventsListener = new RadioEventsListener() {
        @Override
        public void onStopPlayback(int index, String stationName, boolean userStop) {
            if (isVisible()) {
                btnPlay.setVisibility(View.VISIBLE);
                btnStop.setVisibility(View.GONE);
                updateSongName(stationName, "");
            }
        }

        @Override
        public void onStartPlayback(int index, int channelHandle, String stationName) {
            DockModeFragment.this.channelHandle = channelHandle;
            if (isVisible()) {
                btnPlay.setVisibility(View.GONE);
                btnStop.setVisibility(View.VISIBLE);
                loadBgImage();
                spectrumView.setChannel(channelHandle);
            }
        }

        @Override
        public void onLastStatus(boolean isPlaying, int index, int channelHandle, String stationName, String songName) {
            DockModeFragment.this.channelHandle = channelHandle;
            if (isVisible()) {
                checkScrollPosition(false);
                // bindUI leaves the list INVISIBLE, so the first status update fades it in over
                // 500 ms instead of popping it in.
                if (rvStations.getVisibility() == View.INVISIBLE) {
                    if (rvStations != null) {
                        Animation fadeIn = new AlphaAnimation(0, 1);
                        fadeIn.setDuration(500);
                        fadeIn.setInterpolator(new DecelerateInterpolator());
                        rvStations.startAnimation(fadeIn);
                    }
                    rvStations.setVisibility(View.VISIBLE);
                }
                if (isPlaying) {
                    btnPlay.setVisibility(View.GONE);
                    btnStop.setVisibility(View.VISIBLE);
                } else {
                    btnPlay.setVisibility(View.VISIBLE);
                    btnStop.setVisibility(View.GONE);
                }
                loadBgImage();
                // Posting with a 10 ms delay makes the titles update in a later message rather
                // than inline with the rest of this callback.
                handler.postDelayed(() -> onSongInfo(index, radioList.getCurrentStation().name, songName), 10);
                spectrumView.setChannel(channelHandle);
            }
        }

        @Override
        public void onBuffering(int percent) {
            if (isVisible()) {
                // Reads like "<connecting text> 45%" for percent 45; passing null as the name
                // keeps the current station title.
                updateSongName(null, getString(R.string.connecting_to_stream) + " " + percent + "%");
            }
        }

        @Override
        public void onBufferStatus(int size) {

        }

        @Override
        public void onStartConnecting(int index, String url) {
            // Runs even when hidden, so the carousel is already on the new station when the view
            // comes back; smooth scrolling is used here.
            checkScrollPosition(true);
            if (isVisible()) {
                updateSongName(radioList.getCurrentStation().name, getString(R.string.connecting_to_stream));
                btnPlay.setVisibility(View.GONE);
                btnStop.setVisibility(View.VISIBLE);
                loadBgImage();
            }
        }

        @Override
        public void onSongInfo(int index, String name, String title) {
            if (isVisible())
                updateSongName(name, title);
        }
    };

    @Override
    public void releaseFragment() {
        spectrumView.stop();
        radioHelper.unregister();
        colorizeButtons(getResources().getColor(R.color.colorAccent));
        ((MainActivity) getActivity()).showToolbar();
    }

    @Override
    public void restoreState(Bundle inState) {
        // Bundle.getInt returns 0 when the key is absent, which is also the field's start value.
        channelHandle = inState.getInt(STATE_CHANNEL_HANDLE);
        spectrumView.setChannel(channelHandle);
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putInt(STATE_CHANNEL_HANDLE, channelHandle);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_dock_mode;
    }

    @Override
    public void initFragment(Bundle state) {
        // bindUI runs before the helper is registered so every view exists before the first
        // service callback can touch it.
        bindUI();
        prefs = Prefs.getPrefs(getContext());
        radioHelper = new RadioServiceHelper(getContext(), radioEventsListener);
        // Register with true here; releaseFragment must call unregister to stop callbacks after
        // the fragment is gone.
        radioHelper.register(true);
    }

    /**
     * Sets up views, tint, tooltips and the carousel, and ends with the list hidden until
     * onLastStatus reveals it.
     */
    private void bindUI() {
        if (isFullscreen()) {
            ((MainActivity) getActivity()).hideToolbar();
        } else {
            mainControls.setVisibility(View.GONE);
            btnClose.setVisibility(View.GONE);
            btnHelp.setVisibility(View.GONE);
        }
        colorizeButtons(getResources().getColor(R.color.colorAccent));
        tvTrackTitle.setSelected(true);
        spectrumView.setChannel(channelHandle);
        spectrumView.setOnSeekChangeListener(onSeekChangeListener);

        // Passes false on entry; the help button calls the same method with true.
        showToolTips(false);

        layoutManager = new CarouselLayoutManager();
        layoutManager.x = new ItemTransformer(5);
        layoutManager.L0();
        // At most three visible items in the carousel
        layoutManager.w.b = 3;
        layoutManager.L0();

        adapter = new StationsDockAdapter();
        rvStations.setLayoutManager(layoutManager);
        rvStations.setHasFixedSize(true);
        rvStations.setAdapter(adapter);
        rvStations.t(new SpacingDecoration());
        // Play the station that settles in the center of the carousel
        layoutManager.y.add(centerPosition -> {
            // -1 marks no centered item; an index is used directly into getStationsList(), so list
            // and adapter must share ordering.
            if (-1 != centerPosition && isVisible()) {
                playStation(radioList.getStationsList()[centerPosition]);
                this.centerItemPosition = centerPosition;
            }
        });

        new CarouselClickHandler(new CarouselClickListener() {
            @Override
            public void onBackItemClicked(RecyclerView recyclerView, CarouselLayoutManager layoutManager, View backItem) {
                // The tapped side item's adapter position, or -1 if it has none; tapping a side
                // item plays that station without waiting for the scroll.
                int backIndex = f_2.Z(backItem);
                if (-1 != backIndex) {
                    playStation(radioList.getStationsList()[backIndex]);
                    centerItemPosition = backIndex;
                }
            }

            @Override
            public void onCenterItemClicked(RecyclerView recyclerView, CarouselLayoutManager layoutManager, View centerItem) {
                // Tapping the centered item acts exactly like the play button.
                btnPlayClick(btnPlay);
            }
        }, this.rvStations, this.layoutManager);

        rvStations.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing for a null bitmap or when not visible; a recycled bitmap throws
     * IllegalArgumentException because its pixels can no longer be read.
     */
    private void updateBackground(Bitmap loadedImage, String url) {
        if (loadedImage != null && isVisible()) {
            Bitmap scaledImage = loadedImage;
            // The six targets are scored in list order, so earlier targets get first pick of the
            // swatches.
            ArrayList<c2.f_2> targets = new ArrayList<>();
            ArrayList<c2.c_2> filters = new ArrayList<>();
            if (loadedImage.isRecycled()) {
                throw new IllegalArgumentException("Bitmap is not valid");
            }
            filters.add(e_2.e);
            targets.add(c2.f_2.d);
            targets.add(c2.f_2.e);
            targets.add(c2.f_2.f);
            targets.add(c2.f_2.g);
            targets.add(c2.f_2.h);
            targets.add(c2.f_2.i);

            // Scale the image down to at most 12544 pixels before quantizing its colors
            int area = loadedImage.getWidth() * loadedImage.getHeight();
            double scaleRatio;
            if (area > 12544) {
                scaleRatio = Math.sqrt((double) 12544 / area);
            } else {
                // -1 marks "no scaling"; for example a 100x100 image (10000 pixels) is used as is.
                scaleRatio = -1.0;
            }
            if (scaleRatio > 0.0) {
                // For a 200x200 image the area is 40000, the ratio is sqrt(12544/40000) = 0.56,
                // and the copy is 112x112, exactly 12544 pixels; ceil keeps each side at least 1.
                scaledImage = Bitmap.createScaledBitmap(loadedImage, (int) Math.ceil(loadedImage.getWidth() * scaleRatio),
                        (int) Math.ceil(loadedImage.getHeight() * scaleRatio), false);
            }
            int width = scaledImage.getWidth();
            int height = scaledImage.getHeight();
            // Pixels are read row by row with the stride equal to width, so the array holds
            // width*height entries.
            int[] pixels = new int[width * height];
            scaledImage.getPixels(pixels, 0, width, 0, 0, width, height);
            c2.c_2[] filterArray = filters.isEmpty() ? null : filters.toArray(new c2.c_2[filters.size()]);
            b_2 quantizer = new b_2(pixels, 16, filterArray);
            // Only the scaled copy is recycled; the original is still needed for the blurred
            // background below.
            if (scaledImage != loadedImage) {
                scaledImage.recycle();
            }
            e_2 palette = new e_2(quantizer.c, targets);

            // Pick the best scoring unused swatch for every target
            int targetCount = targets.size();
            for (int t = 0; t < targetCount; t++) {
                // Shared across all targets: a swatch color marked here cannot be picked again by
                // a later target.
                SparseBooleanArray usedColors = palette.c;
                c2.f_2 target = targets.get(t);
                float[] weights = target.c;
                float weightSum = 0.0F;
                // Only positive weights are summed and divided, so {1, 1, 0} becomes {0.5, 0.5,
                // 0}; a set with no positive weight is left unchanged.
                for (float weight : weights) {
                    if (weight > 0.0F) {
                        weightSum += weight;
                    }
                }
                if (weightSum != 0.0F) {
                    for (int w = 0; w < weights.length; w++) {
                        float weight = weights[w];
                        if (weight > 0.0F) {
                            weights[w] = weight / weightSum;
                        }
                    }
                }
                List<d_2> swatches = palette.a;
                int swatchCount = swatches.size();
                float bestScore = 0.0F;
                d_2 bestSwatch = null;
                for (int s = 0; s < swatchCount; s++) {
                    d_2 swatch = swatches.get(s);
                    float[] hsl = swatch.b();
                    float saturation = hsl[1];
                    float[] saturationRange = target.a;
                    float[] lightnessRange = target.b;
                    float lightness;
                    // A swatch qualifies only when hsl[1] lies between saturationRange[0] and [2],
                    // hsl[2] between lightnessRange[0] and [2], and its color is not yet used;
                    // index 1 of each range is the ideal value.
                    if (saturation >= saturationRange[0] && saturation <= saturationRange[2]
                            && (lightness = hsl[2]) >= lightnessRange[0] && lightness <= lightnessRange[2]
                            && !usedColors.get(swatch.d)) {
                        float[] swatchHsl = swatch.b();
                        d_2 dominantSwatch = palette.d;
                        // Population is scored relative to palette.d's count, falling back to 1
                        // when it is null so the division stays defined.
                        int maxPopulation = dominantSwatch != null ? dominantSwatch.e : 1;
                        float[] targetWeights = target.c;
                        float saturationWeight = targetWeights[0];
                        // Closeness to the ideal scaled by weight: with ideal 0.7, value 0.6 and
                        // weight 0.5 this adds (1 - 0.1) * 0.5 = 0.45.
                        float saturationScore = saturationWeight > 0.0F
                                ? (1.0F - Math.abs(swatchHsl[1] - saturationRange[1])) * saturationWeight : 0.0F;
                        float lightnessWeight = targetWeights[1];
                        float lightnessScore = lightnessWeight > 0.0F
                                ? (1.0F - Math.abs(swatchHsl[2] - lightnessRange[1])) * lightnessWeight : 0.0F;
                        float populationWeight = targetWeights[2];
                        float score = saturationScore + lightnessScore
                                + (populationWeight > 0.0F ? (float) swatch.e / maxPopulation * populationWeight : 0.0F);
                        // The first qualifying swatch always wins even at score 0; later ones
                        // replace it only with a strictly higher score, so ties keep the earlier
                        // swatch.
                        if (bestSwatch == null || score > bestScore) {
                            bestScore = score;
                            bestSwatch = swatch;
                        }
                    }
                }
                if (bestSwatch != null) {
                    usedColors.append(bestSwatch.d, true);
                }
                // Targets with no qualifying swatch are stored with null, which later lookups must
                // tolerate.
                palette.b.put(target, bestSwatch);
            }
            // The used-color marks are only needed during this selection pass.
            palette.c.clear();

            // The light color goes to text, spectrum peaks and buttons; the dark color goes to
            // spectrum bars and the controls line; either step is skipped if its swatch is
            // missing.
            d_2 lightSwatch = AppUtils.getLightSwatch(palette);
            if (lightSwatch != null) {
                int color = lightSwatch.d;
                tvStationTitle.setTextColor(color);
                tvTrackTitle.setTextColor(color);
                spectrumView.setPeaksColor(color);
                colorizeButtons(color);
            }
            d_2 darkSwatch = AppUtils.getDarkSwatch(palette);
            if (darkSwatch != null) {
                int color = darkSwatch.d;
                spectrumView.setBarsColor(color);
                controlsLine.setBackgroundColor(color);
            }
            // Alternating between the two image views lets the ViewSwitcher move from the old
            // background to the new one: the view being switched to receives the new blur.
            if (vsBackground.getDisplayedChild() == 0) {
                vsBackground.showNext();
                ivBlurredImage2.setImageBitmap(ImageViewUtils.getBlurredImage(getContext(), loadedImage, url));
            } else {
                vsBackground.showPrevious();
                ivBlurredImage1.setImageBitmap(ImageViewUtils.getBlurredImage(getContext(), loadedImage, url));
            }
        }
    }

    /**
     * Tints every control icon by multiplying it with the color, then refreshes the favorite icon.
     */
    private void colorizeButtons(int color) {
        if (isFullscreen()) {
            btnStop.setImageDrawable(colorizeDrawable(getResources().getDrawable(R.drawable.ic_action_pause), color));
            btnPlay.setImageDrawable(colorizeDrawable(getResources().getDrawable(R.drawable.ic_action_play_arrow), color));
            btnPrev.setImageDrawable(colorizeDrawable(getResources().getDrawable(R.drawable.ic_action_skip_previous), color));
            btnNext.setImageDrawable(colorizeDrawable(getResources().getDrawable(R.drawable.ic_dock_skip_next), color));
            btnClose.setImageDrawable(colorizeDrawable(getResources().getDrawable(R.drawable.ic_action_close), color));
            btnHelp.setImageDrawable(colorizeDrawable(getResources().getDrawable(R.drawable.ic_action_help), color));
            Drawable favOn = colorizeDrawable(getResources().getDrawable(R.drawable.ic_dock_star), color);
            Drawable favOff = colorizeDrawable(getResources().getDrawable(R.drawable.ic_dock_star_border), color);
            setFavIcon();
        }
    }

    /**
     * Changes the given drawable itself and returns the same object for chaining; MULTIPLY scales
     * each channel by the color's channel.
     */
    public static Drawable colorizeDrawable(Drawable drawable, int color) {
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        return drawable;
    }

    private boolean isFullscreen() {
        return true;
    }

    /**
     * Guarded by the station id, so repeated callbacks for one station load its logo once; the
     * result arrives in imageLoadingListener.onLoadingComplete.
     */
    private void loadBgImage() {
        if (displayChannelId != radioList.getCurrentStation().id) {
            displayChannelId = radioList.getCurrentStation().id;
            com.nostra13.universalimageloader.core.b_2 imageLoader = com.nostra13.universalimageloader.core.b_2.d();
            String stationLogo = radioList.getStationLogo(radioList.getCurrentStation());
            imageLoader.a();
            // Load the logo at screen size with the loader's default options
            DisplayMetrics displayMetrics = imageLoader.a.a.getDisplayMetrics();
            w_2 targetSize = new w_2(displayMetrics.widthPixels, displayMetrics.heightPixels, 12, 0);
            imageLoader.c(stationLogo, new ImageSizeAware(stationLogo, targetSize), imageLoader.a.m, imageLoadingListener);
        }
    }

    /**
     * Moves the carousel to the current station when its index is valid, differs from
     * layoutManager.z and is below layoutManager.S(); smoothScroll chooses rvStations.y0 over
     * layoutManager.N0.
     */
    private void checkScrollPosition(boolean smoothScroll) {
        int index = radioList.getPositionInList(radioList.getCurrentStation());
        if (index >= 0) {
            if (layoutManager.z != index) {
                if (index < layoutManager.S()) {
                    if (smoothScroll) {
                        rvStations.y0(index);
                    } else {
                        layoutManager.N0(index);
                    }
                }
            }
        }
        // Stored even when no scroll happened, including -1 for a station missing from the list.
        centerItemPosition = index;
    }

    /**
     * Delegates to playStation; the carousel follows once the service reports the new station
     * through onStartConnecting.
     */
    private void playAndScrollStation(RadioStation station) {
        playStation(station);
    }

    private void playStation(RadioStation station) {
        // Quality comes from the "Quality" preference, defaulting to 1 when unset.
        RadioServiceHelper.playStream(getContext(), station.id, prefs.getInt("Quality", 1), station.name);
    }

    @OnClick(R.id.btnFavorite)
    public void btnFavoriteClick(View view) {
        // Toggles based on the stored "favoriteMode" preference, not on any field of this
        // fragment.
        setFavMode(!prefs.getBoolean("favoriteMode", false));
    }

    public void setFavMode(boolean favMode) {
        // Enabling with no favorites calls itself with false, which turns favorite mode off and
        // refreshes the list, then shows the no-favorites toast.
        if (favMode && !radioList.haveFavorites()) {
            setFavMode(false);
            Toast.makeText(getActivity(), R.string.no_favs, Toast.LENGTH_SHORT).show();
        } else {
            radioList.setFavoriteMode(favMode);
            updateAdapters();
        }
    }

    private void setFavIcon() {
        // Uses untinted drawables, so the star follows the resource colors rather than the palette
        // tint.
        btnFavorite.setImageDrawable(radioList.inFavMode() ? getResources().getDrawable(R.drawable.ic_dock_star) : getResources().getDrawable(R.drawable.ic_dock_star_border));
    }

    @OnClick(R.id.btnPrev)
    public void btnPrevClick(View view) {
        playAndScrollStation(radioList.getPrevStation());
    }

    @OnClick(R.id.btnPlay)
    public void btnPlayClick(View view) {
        playStation(radioList.getCurrentStation());
    }

    @OnClick(R.id.btnStop)
    public void btnStopClick(View view) {
        // Stops with false; the resulting onStopPlayback event swaps the buttons back.
        RadioServiceHelper.stopPlayback(getContext(), false);
    }

    @OnClick(R.id.btnNext)
    public void btnNextClick(View view) {
        playAndScrollStation(radioList.getNextStation());
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btnRandom)
    public void onBtnRandomClick(View view) {
    }

    @OnClick(R.id.btnClose)
    public void btnCloseClick(View view) {
        // Leaves the screen; releaseFragment then restores the toolbar.
        navigateUp();
    }

    private void showToolTips(boolean started) {
        // Four tooltips with fixed ids 201 to 204; the first three anchor on the center anchor
        // view and the last on the spectrum view.
        TooltipUtils.showTooltip(getContext(), 201, tooltipAnchorCenter, getString(R.string.tooltip_dock_tap_to_start), TooltipPosition.TOP, started);
        TooltipUtils.showTooltip(getContext(), 202, tooltipAnchorCenter, getString(R.string.tooltip_dock_swipe), TooltipPosition.BOTTOM, started);
        TooltipUtils.showTooltip(getContext(), 203, tooltipAnchorCenter, getString(R.string.tooltip_dock_tap_prev_next), TooltipPosition.CENTER, started);
        TooltipUtils.showTooltip(getContext(), 204, spectrumView, getString(R.string.tooltip_dock_spectrum), TooltipPosition.CENTER, started);
    }

    @OnClick(R.id.btnHelp)
    public void btnHelpClick(View view) {
        showToolTips(true);
    }

    @OnClick({R.id.ivBlurredImage1, R.id.ivBlurredImage2, R.id.tvStationTitle, R.id.tvTrackTitle})
    public void onTextsClick() {
    }

    /**
     * The icon, this adapter and other list adapters are refreshed first, then the carousel jumps
     * without animation to the current station's new index.
     */
    private void updateAdapters() {
        setFavIcon();
        adapter.notifyDataSetChanged();
        // Hands an EventInvalidateListAdapters to pj.d_2.b().e so lists outside this fragment can
        // refresh too.
        pj.d_2.b().e(new EventInvalidateListAdapters());
        checkScrollPosition(false);
    }

    /**
     * An empty or null name keeps the current station title; an empty or null title shows the
     * default song text.
     */
    private void updateSongName(String name, String title) {
        if (isVisible()) {
            if (!TextUtils.isEmpty(name)) {
                tvStationTitle.setText(name);
            }
            // Skips the update when the text already matches ignoring case, which avoids resetting
            // the scrolling marquee on repeated identical song info.
            if (tvTrackTitle.getText().toString().equalsIgnoreCase(title)) return;
            if (!TextUtils.isEmpty(title)) {
                tvTrackTitle.setText(title);
            } else {
                tvTrackTitle.setText(getString(R.string.default_song));
            }
        }
    }

    /**
     * Only completion does anything; start, failure and cancel leave the previous background in
     * place.
     */
    private a_2 imageLoadingListener = new a_2() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, c_2 failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Passes the current station's logo URL rather than imageUri, so the blur is keyed on
            // the station being shown now.
            updateBackground(loadedImage, radioList.getStationLogo(radioList.getCurrentStation()));
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };
}

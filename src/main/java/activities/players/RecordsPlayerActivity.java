/*
 * Runs a full-screen player for the station held by the shared MediaController. It shows the
 * station name and logo, with a blurred copy as background, transport buttons for play, previous,
 * next, repeat and shuffle, a music volume slider, and a right-hand menu for web search and
 * copying. onCreate binds the views, fetches the singletons, builds the UI and registers this
 * activity with the controller, which then pushes state through updateMedia and can close the
 * screen through finishedActivity. Volume flows both ways: the slider writes the music stream, and
 * a settings observer pushes outside volume changes back to the slider.
 */
package activities.players;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.garrorel.pcradio.R;

import data_base.models.RadioStation;

import interfaces.callbacks.DestroyPlayerActivityCallback;
import interfaces.callbacks.UpdateRadioStationsCallback;

import jp.wasabeef.glide.transformations.BlurTransformation;

import media.DownloadManager;
import media.MediaController;

import utils.AppUtils;
import utils.JSONParser;
import utils.StoreUserData;

import views.ScrollingTextView;

public class RecordsPlayerActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, UpdateRadioStationsCallback, DestroyPlayerActivityCallback {

    /**
     * The text from getMetadata() is appended directly to these prefixes to form the query URL;
     * for example, a station named Jazz gives the Google prefix followed by Jazz.
     */
    private static final String GOOGLE_URL = "http://www.google.com/#q=";
    private static final String YOUTUBE_URL = "https://www.youtube.com/results?search_query=";
    /**
     * These fields are filled by the view binder during onCreate, so they are null before
     * ButterKnife.bind runs and after unbind.
     */
    @Bind(R.id.status_bar)
    ImageView statusBar;
    @Bind(R.id.player_main_background)
    ImageView mainBackground;
    @Bind(R.id.next_in_player)
    ImageView nextPlay;
    @Bind(R.id.repeat_player)
    ImageView repeat;
    @Bind(R.id.shuffle_player)
    ImageView shuffle;
    @Bind(R.id.prev_in_player)
    ImageView prevPlay;
    @Bind(R.id.main_logo_image)
    ImageView mainLogoImage;
    @Bind(R.id.radio_station_name)
    TextView radioStationNameText;
    @Bind(R.id.change_volume)
    SeekBar changeVolume;
    @Bind(R.id.play_in_player)
    ImageView play;
    @Bind(R.id.sliding_menu_layout)
    SlidingMenu slidingMenu;
    @Bind(R.id.adView)
    AdView adView;
    private AppUtils appUtils;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private boolean isFavouritesExist;
    private boolean stopAnimation;
    private StoreUserData storeUserData;
    private Bitmap bitmap;
    private RelativeLayout googleSearchContent;
    private RelativeLayout youtubeSearchContent;
    private RelativeLayout copyContent;
    private ClipboardManager clipboard;
    private RadioStation currRadioStation;
    private JSONParser jsonParser;
    private AudioManager audioManager;
    /**
     * Holds the last music-stream volume read; initUI, onProgressChanged and the settings observer
     * all write it.
     */
    private int currVolume;
    private MediaController mediaController;
    private DownloadManager downloadManager;
    /**
     * Registered in initUI and unregistered in onDestroy; the null check there covers a creation
     * that stopped before registration.
     */
    private SettingsContentObserver mSettingsContentObserver;

    private TextView createTextView() {
        ScrollingTextView textView = new ScrollingTextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                )
        );
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(Color.WHITE);
        appUtils.setUpMoveText(textView);
        return textView;
    }

    /**
     * Falls back to the empty string when there is no station, so search URLs then end right after
     * their prefix and copy puts an empty clip.
     */
    private String getMetadata() {
        return currRadioStation != null ? currRadioStation.getName() : "";
    }


    /**
     * For subscribers the ad view is hidden and no request is made. Everyone else gets one banner
     * request, and the listener only logs the banner's lifecycle.
     */
    private void initBanner() {
        if (storeUserData.isSubscriptionsExist()) {
            adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.d("pcradio", "Close ad");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.d("pcradio", "ad fail load = " + errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d("pcradio", "ad loaded");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Log.d("pcradio", "ad open");
                }
            });
        }
    }

    /**
     * Must run before initUI and registerObservers, because both use mediaController and appUtils.
     * setOnPlayer(true) is paired with setOnPlayer(false) in onDestroy. currRadioStation is only a
     * snapshot here, and updateMedia replaces it later.
     */
    private void initObjects() {
        appUtils = AppUtils.getInstance();
        mediaController = MediaController.getInstance();
        mediaController.setOnPlayer(true);
        storeUserData = StoreUserData.getInstance();
        jsonParser = JSONParser.getInstance();
        currRadioStation = mediaController.getCurrRadioStation();
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private void initStatusBar() {
        appUtils.setStatusBarColor(this, statusBar,
                appUtils.getDarkerColorFromResource(this, R.color.black));
    }

    /**
     * Mirrors the controller's repeat, shuffle and play state into the buttons, sets up the volume
     * slider against the music stream, and configures the sliding menu, whose inflated layout
     * supplies the three menu rows this activity listens to.
     */
    private void initUI() {
        if (mediaController.isEnabledRepeat()) {
            repeat.setBackgroundResource(R.drawable.repeat_active_svg);
        } else {
            repeat.setBackgroundResource(R.drawable.repeat_svg);
        }
        if (mediaController.isEnabledShuffle()) {
            shuffle.setBackgroundResource(R.drawable.shuffle_active_svg);
        } else {
            shuffle.setBackgroundResource(R.drawable.shuffle_svg);
        }
        appUtils.setUpMoveText(radioStationNameText);
        if (currRadioStation != null) {
            radioStationNameText.setText(currRadioStation.getName());
        }
        // Watching Settings.System and its descendants picks up volume changes made outside this
        // screen, such as hardware keys, so the slider can follow them.
        mSettingsContentObserver = new SettingsContentObserver(this,
                new Handler());
        this.getApplicationContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true,
                mSettingsContentObserver);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // The slider range equals the stream's own index range, so a progress value can be passed
        // to setStreamVolume unchanged; for example, max 15 and volume 7 put the thumb near the
        // middle.
        changeVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        changeVolume.setProgress(currVolume);
        changeVolume.setOnSeekBarChangeListener(this);

        // Sliding is disabled, so the menu opens only when the open_menu_content button calls
        // toggle.
        slidingMenu.setMode(SlidingMenu.RIGHT);
        slidingMenu.setTouchModeAbove(0);
        slidingMenu.setFadeEnabled(false);
        slidingMenu.setSlidingEnabled(false);
        slidingMenu.setBehindScrollScale(0.0f);
        slidingMenu.setMenu(R.layout.menu_from_records_player);
        slidingMenu.setBehindWidth(appUtils.getDimenFromResource(this, R.dimen.sliding_menu_width));
        // next_in_player gets the big_back image and prev_in_player the big_next image;
        // onClickViewAbove likewise routes next_in_player to prev() and prev_in_player to next().
        nextPlay.setBackgroundResource(R.drawable.big_back);
        prevPlay.setBackgroundResource(R.drawable.big_next);
        // These rows live inside the menu layout set just above, so setMenu has to run before
        // these lookups can find them.
        googleSearchContent = (RelativeLayout) slidingMenu.findViewById(R.id.search_google_menu_player);
        youtubeSearchContent = (RelativeLayout) slidingMenu.findViewById(R.id.search_youtube_menu_player);
        copyContent = (RelativeLayout) slidingMenu.findViewById(R.id.copy);
        googleSearchContent.setOnClickListener(this);
        youtubeSearchContent.setOnClickListener(this);
        copyContent.setOnClickListener(this);
        setUpStates();
    }

    private void registerObservers() {
        mediaController.registerDestroyPlayerCallback(this);
        // From here on, the controller pushes station and state changes into updateMedia and can
        // close this screen through finishedActivity.
        mediaController.registerObserverForMediaUpdate((short) 7, this);
    }

    private void setUpStates() {
        // state 2 means the station is playing
        if (mediaController.getState() == 2) {
            play.setBackgroundResource(R.drawable.pause_big);
        } else {
            play.setBackgroundResource(R.drawable.play_big);
        }
    }

    private void startFadeAnimation(Bitmap finalBitmap, Bitmap logoBitmap, final boolean startAnim) {

        Animation touchOnFab = AnimationUtils.loadAnimation(this, R.anim.fade_in_image);
        touchOnFab.setFillAfter(true);

        mainBackground.setImageBitmap(finalBitmap);
        statusBar.setImageBitmap(finalBitmap);
        if (logoBitmap != null) {
            mainLogoImage.setImageBitmap(logoBitmap);
        } else {
            mainLogoImage.setImageBitmap(finalBitmap);
        }
        if (startAnim) {
            mainLogoImage.startAnimation(touchOnFab);
            mainBackground.startAnimation(touchOnFab);
            statusBar.startAnimation(touchOnFab);
        }

    }

    /**
     * Loads the same logo twice, once with blur radius 10 into the background and once unblurred
     * into the centre image, each with the fade-in animation. With no station it does nothing and
     * leaves the current images in place.
     */
    private void startLoadLogoImage() {
        if (currRadioStation != null) {
            Glide.with(getApplicationContext()).load(currRadioStation.getLogo())
                    .bitmapTransform(new BlurTransformation(getApplicationContext(), 10))
                    .animate(R.anim.fade_in_image).into(mainBackground);
            Glide.with(getApplicationContext()).load(currRadioStation.getLogo())
                    .animate(R.anim.fade_in_image).into(mainLogoImage);
        }
    }

    /**
     * Lets the controller close this screen from outside.
     */
    @Override
    public void finishedActivity() {
        finish();
    }

    /**
     * The slide-out transition plays only when normal back handling succeeds; if that throws
     * IllegalStateException, the activity is still finished, just without the transition.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_left, R.anim.slide_out_right);
            finish();
        } catch (IllegalStateException exception) {
            finish();
        }
    }

    /**
     * Handles the three menu rows; any other id falls through with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_google_menu_player:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_URL + getMetadata())));
                break;
            case R.id.search_youtube_menu_player:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(YOUTUBE_URL + getMetadata())));
                break;
            case R.id.copy:
                // The existing clip is read only to log its text length, which is 0 when the first
                // item has no text. The clipboard is then overwritten with the station name under
                // the label metadata.
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData != null) {
                    CharSequence clipText = clipData.getItemAt(0).getText();
                    Log.d("pcradio", "Text length = " + (clipText != null ? clipText.length() : 0));
                }
                ClipData clip = ClipData.newPlainText("metadata", getMetadata());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(
                        this,
                        appUtils.getStringFromResource(this, R.string.text_copied),
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Single handler for the screen's buttons, reached through the click listeners set by the view
     * binder.
     */
    @OnClick({R.id.arrow_back_content, R.id.open_menu_content, R.id.play_in_player,
            R.id.next_in_player, R.id.shuffle_player, R.id.repeat_player, R.id.prev_in_player})
    void onClickViewAbove(View view) {
        switch (view.getId()) {
            case R.id.arrow_back_content:
                onBackPressed();
                break;
            case R.id.open_menu_content:
                // The menu's visibility is set before toggle, so the menu is shown before it opens
                // and hidden as soon as it starts closing.
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.getMenu().setVisibility(View.GONE);
                } else {
                    slidingMenu.getMenu().setVisibility(View.VISIBLE);
                }
                slidingMenu.toggle(true);
                break;
            case R.id.play_in_player:
                // Passes the current station to the controller with code 101. The resulting state
                // comes back through updateMedia, which swaps the play and pause image.
                if (currRadioStation != null) {
                    mediaController.detectMediaState(currRadioStation, (short) 101);
                }
                break;
            case R.id.prev_in_player:
                mediaController.next();
                break;
            case R.id.next_in_player:
                mediaController.prev();
                break;
            case R.id.repeat_player:
                // The image and the controller flag are flipped together, so the button keeps
                // matching isEnabledRepeat as initUI first set it; shuffle below works the same
                // way.
                if (mediaController.isEnabledRepeat()) {
                    repeat.setBackgroundResource(R.drawable.repeat_svg);
                    mediaController.setEnabledRepeat(false);
                } else {
                    repeat.setBackgroundResource(R.drawable.repeat_active_svg);
                    mediaController.setEnabledRepeat(true);
                }
                break;
            case R.id.shuffle_player:
                if (mediaController.isEnabledShuffle()) {
                    shuffle.setBackgroundResource(R.drawable.shuffle_svg);
                    mediaController.setEnabledShuffle(false);
                } else {
                    shuffle.setBackgroundResource(R.drawable.shuffle_active_svg);
                    mediaController.setEnabledShuffle(true);
                }
                break;
        }
    }

    /**
     * The order matters: views must be bound before initStatusBar and initUI touch them, and
     * initObjects must load the singletons and the current station those steps read. Any failure
     * in banner setup is swallowed so the player still opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records_player);
        ButterKnife.bind(this);
        initObjects();
        initStatusBar();
        initUI();
        registerObservers();
        startLoadLogoImage();
        try {
            initBanner();
        } catch (Throwable e) {

        }
    }

    /**
     * Releases the banner, stops observing settings and clears the on-player flag set in
     * initObjects.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("pcradio", "on Destroy");
        if (adView != null) {
            adView.destroy();
        }
        if (mSettingsContentObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
        }
        mediaController.setOnPlayer(false);
    }

    /**
     * Only user drags change the stream. setProgress calls from initUI or the observer arrive with
     * fromUser false, so they never write the volume back. Flag 0 applies the level without
     * showing the system volume UI, and currVolume keeps the level read before the change.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("pcradio", "on save");
        if (bitmap != null) {
            outState.putParcelable("bitmap", bitmap);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Adopts the station the controller pushes, then shows pause when the state is 2 and play
     * otherwise. The logo reloads only on a station switch with repeat off, so other updates keep
     * the current images.
     */
    @Override
    public void updateMedia(RadioStation station, short state, short event) {
        currRadioStation = station;
        if (state == 2) {
            play.setBackgroundResource(R.drawable.pause_big);
            radioStationNameText.setText(currRadioStation.getName());
            // 1994 / -1994: switched to the next / previous station
            if ((event == 1994 ||
                    event == -1994) && !mediaController.isEnabledRepeat()) {
                startLoadLogoImage();
            }
        } else {
            play.setBackgroundResource(R.drawable.play_big);
        }
    }

    /**
     * Keeps the volume slider in step with outside volume changes. It reads the enclosing
     * activity's audioManager and writes its changeVolume, both of which initUI sets before any
     * notification can be handled.
     */
    public class SettingsContentObserver extends ContentObserver {
        int previousVolume;
        Context context;

        public SettingsContentObserver(Context c, Handler handler) {
            super(handler);
            context = c;
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // This is the baseline for spotting a change; a settings notification that leaves the
            // music volume as it was gives delta 0 and is ignored.
            previousVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // For example, previous 8 and now 5 give delta 3, while previous 5 and now 8 give -3.
            // Both branches reset the baseline and move the slider, so only a nonzero delta
            // matters.
            int delta = previousVolume - currVolume;

            if (delta > 0) {
                previousVolume = currVolume;
                changeVolume.setProgress(currVolume);
            } else if (delta < 0) {
                previousVolume = currVolume;
                changeVolume.setProgress(currVolume);
            }
        }
    }
}

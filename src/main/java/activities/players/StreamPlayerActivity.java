/*
 * Full-screen player for the station held by the shared media controller. It shows the station
 * name, a blurred logo background, scrolling artist and title lines, a music-stream volume bar,
 * play, favourite and record buttons, and a right-hand sliding menu with share, search, copy,
 * description, feedback, alarm, equalizer and quality rows. onCreate binds views, fetches
 * singletons, and registers this activity with the controller for media-state, metadata,
 * download-error and close callbacks. It then builds the UI from the controller's current values.
 * Later metadata arrives through updateMetadata, is stored in a MetadataInfo and shown through a
 * main-thread Handler, while volume is kept in step both ways between a settings observer and the
 * seek bar.
 */
package activities.players;

import activities.AlarmActivity;
import activities.EqualizerActivity;
import activities.SendMailActivity;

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
import android.os.Looper;
import android.os.Message;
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
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.garrorel.pcradio.R;

import data_base.models.RadioStation;

import fragments.dialogs.DialogPremium;

import interfaces.callbacks.DestroyPlayerActivityCallback;
import interfaces.callbacks.DialogOpenedCallback;
import interfaces.callbacks.DownloadManagerErrorCallback;
import interfaces.callbacks.MetadataChangedCallback;
import interfaces.callbacks.UpdateRadioStationsCallback;

import jp.wasabeef.glide.transformations.BlurTransformation;

import media.DownloadManager;
import media.EqualizerUtil;
import media.MediaController;

import utils.AppUtils;
import utils.JSONParser;
import utils.LocationData;
import utils.StoreUserData;

import views.ScrollingTextView;

public class StreamPlayerActivity extends AppCompatActivity implements View.OnClickListener,
        MetadataChangedCallback, SeekBar.OnSeekBarChangeListener, UpdateRadioStationsCallback,
        DestroyPlayerActivityCallback, DownloadManagerErrorCallback, DialogOpenedCallback {


    /**
     * Search prefixes. The metadata string is appended after Uri.encode, so the spaces and dash in
     * "artist - title" form a valid query.
     */
    public static final String GOOGLE_URL = "http://www.google.com/#q=";
    public static final String YOUTUBE_URL = "https://www.youtube.com/results?search_query=";
    /**
     * Chooser title used for the share intent. TYPE_TEXT is its MIME type.
     */
    public static final String NAME_SHARE = "Share";
    public static final String TYPE_TEXT = "text/plain";

    private static final String LOG_TAG = "pcradio";

    private JSONParser jsonParser;
    private AppUtils appUtils;
    private StoreUserData storeUserData;
    private DownloadManager downloadManager;
    private MediaController mediaController;
    private LocationData locationData;
    /**
     * Station shown here. It is copied from the controller at creation and replaced on every
     * updateMedia callback. It can be null, so most actions check it first.
     */
    private RadioStation currRadioStation;
    /**
     * Latest artist and title in both languages. It is seeded from the controller in initUI and
     * overwritten by updateMetadata; getMetadata, copy, share and recording all read it.
     */
    private MetadataInfo metadataInfo;
    private ClipboardManager clipboard;

    /**
     * Created fresh whenever the record blink starts. The two listeners near the end bounce
     * between them.
     */
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    private AudioManager audioManager;
    /**
     * Music-stream volume as last read, refreshed by the settings observer and on each user drag
     * of the bar.
     */
    private int currVolume;
    /**
     * Kept so onDestroy can unregister the same instance it registered.
     */
    private SettingsContentObserver mSettingsContentObserver;

    /**
     * Ends the record blink when true. Each fade's end listener starts the opposite fade only
     * while this is false.
     */
    private boolean stopAnimation;
    /**
     * Whether the current station was found in the favourites model at the last check. The star
     * click refreshes it and then branches on it.
     */
    private boolean isFavouritesExist;
    /**
     * Gate for the premium dialog. The dialog is shown only while this is true, and the flag is
     * cleared before showing it. dialogOpened also clears it.
     */
    private boolean isDialogOpened;

    /**
     * Assigned by the view binder in onCreate, which needs these fields to stay package-visible.
     */
    @Bind(R.id.status_bar)
    ImageView statusBar;
    @Bind(R.id.player_main_background)
    ImageView mainBackground;
    @Bind(R.id.main_logo_image)
    ImageView mainLogoImage;
    @Bind(R.id.radio_station_name)
    TextView radioStationNameText;
    @Bind(R.id.artist_info_switcher)
    TextSwitcher artistInfoSwitcher;
    @Bind(R.id.name_info_switcher)
    TextSwitcher nameInfoSwitcher;
    @Bind(R.id.change_volume)
    SeekBar changeVolume;
    @Bind(R.id.star_in_player)
    ImageView star;
    @Bind(R.id.record_in_player)
    ImageView record;
    @Bind(R.id.play_in_player)
    ImageView play;
    @Bind(R.id.sliding_menu_layout)
    SlidingMenu slidingMenu;
    @Bind(R.id.adView)
    AdView adView;

    /**
     * Check marks inside the sliding menu. For each recognised stored quality, setUpQuality leaves
     * exactly one of them visible.
     */
    private ImageView lowQualityCheck;
    private ImageView mediumQualityCheck;
    private ImageView highQualityCheck;

    /* Sliding menu views */

    private RelativeLayout shareContent;
    /**
     * Rows found in the sliding menu's own layout after setMenu. All of them send clicks to
     * onClick on this activity.
     */
    private RelativeLayout equalizerContent;
    private RelativeLayout alarmContent;
    private RelativeLayout badWorkContent;
    private RelativeLayout descrContent;
    private RelativeLayout googleSearchContent;
    private RelativeLayout youtubeSearchContent;
    private RelativeLayout copyContent;
    private RelativeLayout highQualityContent;
    private RelativeLayout mediumQualityContent;
    private RelativeLayout lowQualityContent;

    /**
     * Activity lifecycle
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream_player);
        // Views must be bound before anything below uses them. initObjects must run before
        // registerObservers and initUI, which use the controller and utils it fetches.
        ButterKnife.bind(this);
        Log.d(LOG_TAG, "on create");
        initObjects();
        registerObservers();
        initStatusBar();
        initUI();
        startLoadLogoImage();
        // Any error while setting up the banner is swallowed, so an ad failure cannot abort
        // creating the player.
        try {
            initBanner();
        } catch (Throwable t) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(LOG_TAG, "on Destroy Player");
        if (adView != null) {
            adView.destroy();
        }
        // The observer was registered on the application context's resolver, which outlives this
        // activity. Unregistering here stops it from holding the activity after destruction.
        if (mSettingsContentObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
        }
        // Sets the controller's on-player flag to false again, the same value initObjects sets.
        mediaController.setOnPlayer(false);
    }

    /**
     * Initialization objects
     */

    private void initObjects() {
        // Premium-dialog gate starts cleared for each new activity instance.
        isDialogOpened = false;
        metadataInfo = new MetadataInfo();
        locationData = LocationData.getInstance();
        appUtils = AppUtils.getInstance();
        downloadManager = DownloadManager.getDownloadManager();
        mediaController = MediaController.getInstance();
        mediaController.setOnPlayer(false);
        storeUserData = StoreUserData.getInstance();
        jsonParser = JSONParser.getInstance();
        // Read once here and may be null. Later changes arrive through updateMedia.
        currRadioStation = mediaController.getCurrRadioStation();
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Set status bar
     */

    private void initStatusBar() {
        // Colours the status bar view with a darker shade derived from the black colour resource.
        appUtils.setStatusBarColor(this, statusBar, appUtils.getDarkerColorFromResource(this, R.color.black));
    }

    private void initUI() {
        if (currRadioStation != null) {
            radioStationNameText.setText(currRadioStation.getName());
        }
        // Any change under Settings.System, descendants included, triggers onChange. That method
        // re-reads the music volume and moves the bar when it differs.
        mSettingsContentObserver = new SettingsContentObserver(this, new Handler());
        this.getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mSettingsContentObserver);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The bar's range equals the music stream's range, so progress maps one to one onto volume
        // steps. With a maximum of 15 and a current volume of 7, the thumb sits just under the
        // middle.
        changeVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        changeVolume.setProgress(currVolume);
        changeVolume.setOnSeekBarChangeListener(this);
        // The factory must be set before setText. The switcher needs the two child views it
        // creates to alternate between.
        artistInfoSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return createTextView();
            }
        });
        // On each setText the old line leaves with push_out and the new one enters with push_in.
        artistInfoSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_in));
        artistInfoSwitcher.setOutAnimation(this, R.anim.push_out);
        // Language "ru" selects the Russian fields and any other code the English ones.
        // getMetadata and the metadata handler use the same rule.
        if (LocationData.getInstance().getLanguage().equalsIgnoreCase("ru")) {
            artistInfoSwitcher.setText(mediaController.getArtistInfo());
        } else {
            artistInfoSwitcher.setText(mediaController.getArtistInfoEn());
        }
        // Seeding from the controller lets copy, share and record work before the first metadata
        // callback arrives.
        metadataInfo.setArtist_ru(mediaController.getArtistInfo());
        metadataInfo.setName_ru(mediaController.getNameInfo());
        metadataInfo.setArtist_en(mediaController.getArtistInfoEn());
        metadataInfo.setName_en(mediaController.getNameInfoEn());
        nameInfoSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return createTextView();
            }
        });
        nameInfoSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_in));
        nameInfoSwitcher.setOutAnimation(this, R.anim.push_out);
        if (LocationData.getInstance().getLanguage().equalsIgnoreCase("ru")) {
            nameInfoSwitcher.setText(mediaController.getNameInfo());
        } else {
            nameInfoSwitcher.setText(mediaController.getNameInfoEn());
        }
        // Touch sliding is off, so the menu opens only through toggle in onClickViewAbove. Zero
        // behind-scroll scale and no fade keep the menu itself from moving or fading while it
        // opens.
        slidingMenu.setMode(SlidingMenu.RIGHT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setSlidingEnabled(false);
        slidingMenu.setBehindScrollScale(0);
        slidingMenu.setFadeEnabled(false);
        // setMenu inflates the menu layout. It has to come before the findViewById lookups below,
        // which search inside it.
        slidingMenu.setMenu(R.layout.menu_from_player);
        slidingMenu.setBehindWidth(appUtils.getDimenFromResource(this, R.dimen.sliding_menu_width));
        shareContent = (RelativeLayout) slidingMenu.findViewById(R.id.share_menu_player);
        equalizerContent = (RelativeLayout) slidingMenu.findViewById(R.id.eqv_menu_player);
        alarmContent = (RelativeLayout) slidingMenu.findViewById(R.id.alarm_menu_player);
        badWorkContent = (RelativeLayout) slidingMenu.findViewById(R.id.bad_work_menu_player);
        descrContent = (RelativeLayout) slidingMenu.findViewById(R.id.descr);
        googleSearchContent = (RelativeLayout) slidingMenu.findViewById(R.id.search_google_menu_player);
        youtubeSearchContent = (RelativeLayout) slidingMenu.findViewById(R.id.search_youtube_menu_player);
        copyContent = (RelativeLayout) slidingMenu.findViewById(R.id.copy);
        highQualityContent = (RelativeLayout) slidingMenu.findViewById(R.id.quality_high);
        mediumQualityContent = (RelativeLayout) slidingMenu.findViewById(R.id.quality_medium);
        lowQualityContent = (RelativeLayout) slidingMenu.findViewById(R.id.quality_low);
        highQualityCheck = (ImageView) slidingMenu.findViewById(R.id.check_high_quality_menu_player);
        mediumQualityCheck = (ImageView) slidingMenu.findViewById(R.id.check_medium_quality_menu_player);
        lowQualityCheck = (ImageView) slidingMenu.findViewById(R.id.check_low_quality_menu_player);
        descrContent.setOnClickListener(this);
        shareContent.setOnClickListener(this);
        equalizerContent.setOnClickListener(this);
        alarmContent.setOnClickListener(this);
        badWorkContent.setOnClickListener(this);
        googleSearchContent.setOnClickListener(this);
        youtubeSearchContent.setOnClickListener(this);
        copyContent.setOnClickListener(this);
        highQualityContent.setOnClickListener(this);
        mediumQualityContent.setOnClickListener(this);
        lowQualityContent.setOnClickListener(this);
        // Record, play, star and quality indicators are set last, once every view they touch has
        // been found.
        setUpDownloadingStatus();
        setUpStates();
        setUpQuality();
    }

    /**
     * Load station logo and blurred background
     */

    private void startLoadLogoImage() {
        // Loads the same logo twice, both times with a fade-in. One copy is blurred with radius 10
        // into the background and the other goes plain into the logo view. Without a station
        // nothing is loaded.
        if (currRadioStation != null) {
            Glide.with(getApplicationContext())
                    .load(currRadioStation.getLogo())
                    .bitmapTransform(new BlurTransformation(getApplicationContext(), 10))
                    .animate(R.anim.fade_in_image)
                    .into(mainBackground);
            Glide.with(getApplicationContext())
                    .load(currRadioStation.getLogo())
                    .animate(R.anim.fade_in_image)
                    .into(mainLogoImage);
        }
    }

    private void registerObservers() {
        // Registers for close, metadata, media-state and download-error callbacks. The metadata
        // and media registrations both pass the short key 7.
        mediaController.registerDestroyPlayerCallback(this);
        mediaController.registerMetadataChangedCallback((short) 7, this);
        mediaController.registerObserverForMediaUpdate((short) 7, this);
        mediaController.registerDownloadMangerCallback(this);
    }

    private void setUpStates() {
        // State 2 gets the pause icon and any other state the play icon. updateMedia applies the
        // same choice when the state changes.
        if (mediaController.getState() == 2) {
            play.setBackgroundResource(R.drawable.pause_big);
        } else {
            play.setBackgroundResource(R.drawable.play_big);
        }
        setUpStarState();
    }

    private void setUpStarState() {
        if (currRadioStation != null) {
            // Refreshes the cached favourite flag from the model and picks the active or plain
            // star. Without a station both the flag and the icon are left as they were.
            isFavouritesExist = jsonParser.isFavouritesModelExist(currRadioStation);
            if (isFavouritesExist) {
                star.setBackgroundResource(R.drawable.star_active_player);
            } else {
                star.setBackgroundResource(R.drawable.star_in_player);
            }
        }
    }

    private void setUpDownloadingStatus() {
        Log.d(LOG_TAG, "isDonwloading = " + downloadManager.isDownloadingNow());
        // Restores the blinking record icon if a download is already running when the screen
        // opens. It uses the same setup as starting a recording in checkDownloadingStatus.
        if (downloadManager.isDownloadingNow()) {
            record.setBackgroundResource(R.drawable.record_player_active);
            fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.record_fade_in);
            fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.record_fade_out);
            fadeInAnimation.setAnimationListener(animationFadeInListener);
            fadeOutAnimation.setAnimationListener(animationFadeOutListener);
            stopAnimation = false;
            // The blink starts with the fade-out. Its end listener starts the fade-in, whose end
            // starts the fade-out again, as long as stopAnimation stays false.
            record.startAnimation(fadeOutAnimation);
        } else {
            stopAnimation = true;
            record.clearAnimation();
            record.setBackgroundResource(R.drawable.record_player);
        }
    }

    private void initBanner() {
        // Subscribers get no ad: the banner is hidden and no request is made.
        if (storeUserData.isSubscriptionsExist()) {
            adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // The listener only logs ad events. It is attached right after loadAd is called.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.d(LOG_TAG, "Close ad");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.d(LOG_TAG, "ad fail load");
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d(LOG_TAG, "ad loaded");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Log.d(LOG_TAG, "ad open");
                }
            });
        }
    }

    /**
     * ##################################################
     * ----------ON CLICK ACTIONS-------------------
     * ##################################################
     */

    @OnClick({R.id.play_in_player, R.id.star_in_player, R.id.record_in_player, R.id.arrow_back_content, R.id.open_menu_content})
    void onClickViewAbove(View v) {
        // Handles the five views wired by the view binder, choosing by the clicked view's id.
        switch (v.getId()) {
            case R.id.star_in_player:
                if (currRadioStation != null) {
                    // changeStarByUserClick refreshes isFavouritesExist before the branch. When it
                    // is true the station already was a favourite, and addFavourites removes it
                    // from the model. When it is false, removeFavourites adds it.
                    changeStarByUserClick();
                    if (isFavouritesExist) {
                        addFavourites(currRadioStation);
                    } else {
                        removeFavourites(currRadioStation);
                    }
                }
                break;
            case R.id.play_in_player:
                if (currRadioStation != null) {
                    // Passes the station to the controller with code 101. The play icon is not
                    // changed here, only when updateMedia reports back.
                    mediaController.detectMediaState(currRadioStation, (short) 101);
                }
                break;
            case R.id.arrow_back_content:
                onBackPressed();
                break;
            case R.id.record_in_player:
                // Recording needs a subscription. Without one, the premium dialog opens only while
                // isDialogOpened is set, and clearing it first means one click opens at most one
                // dialog.
                if (storeUserData.isSubscriptionsExist()) {
                    checkDownloadingStatus();
                } else {
                    if (isDialogOpened) {
                        isDialogOpened = false;
                        new DialogPremium().alertDialogView(this, this);
                    }
                }
                break;
            case R.id.open_menu_content:
                // The menu view's visibility is switched before toggle: hidden when the menu is
                // closing and shown when it is opening. toggle(true) animates the move.
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.getMenu().setVisibility(View.GONE);
                } else {
                    slidingMenu.getMenu().setVisibility(View.VISIBLE);
                }
                slidingMenu.toggle(true);
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Handles the sliding menu rows registered in initUI.
        switch (v.getId()) {
            // Quality codes are stored as "-low", "-med" and "-hi". setUpQuality switches on the
            // same strings, so the codes must match in both places.
            case R.id.quality_low:
                changeQuality("-low");
                break;
            case R.id.quality_medium:
                changeQuality("-med");
                break;
            case R.id.quality_high:
                changeQuality("-hi");
                break;
            case R.id.copy:
                // The existing clip is read only to log the text of its first item. It is replaced
                // right after.
                ClipData text = clipboard.getPrimaryClip();
                if ((text != null)) {
                    CharSequence item = text.getItemAt(0).getText();
                    String strItem = String.valueOf(item);
                    Log.d(LOG_TAG, "Text = " + strItem);
                }
                // getMetadata returns an empty string when the metadata is incomplete, and in that
                // case empty text is copied.
                ClipData clip = ClipData.newPlainText("metadata", getMetadata());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(StreamPlayerActivity.this, appUtils.getStringFromResource(this, R.string.text_copied), Toast.LENGTH_SHORT).show();
                break;
            case R.id.search_youtube_menu_player:
                // Opens a view intent for the encoded metadata query. With empty metadata the
                // query after the prefix is empty.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(YOUTUBE_URL + Uri.encode(getMetadata()))));
                break;
            case R.id.search_google_menu_player:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(GOOGLE_URL + Uri.encode(getMetadata()))));
                break;
            case R.id.descr:
                if (currRadioStation != null) {
                    // Shows the station description in a dialog that cannot be dismissed by
                    // cancelling. Without a station nothing opens.
                    SweetAlertDialog pDialog = new SweetAlertDialog(StreamPlayerActivity.this, SweetAlertDialog.NORMAL_TYPE);
                    pDialog.setTitleText(appUtils.getStringFromResource(this, R.string.info_about));
                    pDialog.setContentText(currRadioStation.getDescription());
                    pDialog.setCancelable(false);
                    pDialog.show();
                }
                break;
            case R.id.bad_work_menu_player:
                // Mail subject is the station name, " | " and the fixed app label, or the label
                // alone when there is no station.
                String theme = currRadioStation == null ? "PCRADIO Android" : currRadioStation.getName() + " | " + "PCRADIO Android";
                Intent intent = new Intent(this, SendMailActivity.class);
                intent.putExtra("subject", theme);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right, R.anim.slide_out_left);
                break;
            case R.id.alarm_menu_player:
                if (currRadioStation != null) {
                    // Saves the station in user data before opening the alarm screen. The alarm
                    // screen also receives the station's English name and stream address.
                    if (storeUserData != null && currRadioStation != null) {
                        storeUserData.saveChanelRadio(currRadioStation);
                    }
                    Intent intentAlarm = new Intent(this, AlarmActivity.class);
                    intentAlarm.putExtra("name", currRadioStation.getName_en());
                    intentAlarm.putExtra("stream", currRadioStation.getStream());
                    startActivity(intentAlarm);
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_out_left);
                }
                break;
            case R.id.eqv_menu_player:
                // The equalizer needs both a subscription and device support. Unsupported devices
                // get an explanatory dialog, and non-subscribers hit the premium gate.
                if (storeUserData.isSubscriptionsExist()) {
                    if (EqualizerUtil.isSupported()) {
                        startActivity(new Intent(StreamPlayerActivity.this, EqualizerActivity.class));
                        overridePendingTransition(R.anim.slide_right, R.anim.slide_out_left);
                    } else {
                        SweetAlertDialog pDialog = new SweetAlertDialog(StreamPlayerActivity.this, SweetAlertDialog.NORMAL_TYPE);
                        pDialog.setTitleText(appUtils.getStringFromResource(this, R.string.equalizer));
                        pDialog.setContentText(appUtils.getStringFromResource(this, R.string.equalizer_support));
                        pDialog.setCancelable(false);
                        pDialog.show();
                    }
                } else {
                    if (isDialogOpened) {
                        isDialogOpened = false;
                        new DialogPremium().alertDialogView(this, this);
                    }
                }
                break;
            case R.id.share_menu_player:
                if (currRadioStation != null) {
                    if (metadataInfo == null) {
                        metadataInfo = new MetadataInfo();
                    }
                    // With metadata the text is station, artist and title, and the listening
                    // phrase, plus a store link. When getMetadata is empty, the unknown-artist and
                    // unknown-composition strings take the place of artist and title. Both texts
                    // are built before one is chosen.
                    String metadata = getMetadata();
                    String shareWithText = currRadioStation.getName() + " - " + getMetadata() + " - " + appUtils.getStringFromResource(this, R.string.I_listen) + "\nhttps://play.google.com/store/apps/details?id=com.garrorel.pcradio&hl=ru";
                    String shareNoMetadata = currRadioStation.getName() + " - " + appUtils.getStringFromResource(this, R.string.unknown_artist) + " - " + appUtils.getStringFromResource(this, R.string.unknown_composition) + " - " + appUtils.getStringFromResource(this, R.string.I_listen) + "\nhttps://play.google.com/store/apps/details?id=com.garrorel.pcradio&hl=ru";
                    String textForSend = metadata.length() > 0 ? shareWithText : shareNoMetadata;
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, textForSend);
                    sendIntent.setType(TYPE_TEXT);
                    // Wraps the send intent in a chooser titled by NAME_SHARE.
                    startActivity(Intent.createChooser(sendIntent, NAME_SHARE));
                }
                break;
            default:
                break;
        }
    }

    private void changeQuality(String quality) {
        // Non-subscribers hit the same premium-dialog gate as recording.
        if (storeUserData.isSubscriptionsExist()) {
            storeUserData = StoreUserData.getInstance();
            // Picking the quality already stored (compared ignoring case) does nothing. Otherwise
            // the new code is saved, the check marks are redrawn, and playback is restarted
            // through the controller if a station is loaded.
            if (!storeUserData.getQuality().equalsIgnoreCase(quality)) {
                storeUserData.saveQuality(quality);
                setUpQuality();
                if (currRadioStation != null) {
                    mediaController.replay();
                }
            }
        } else {
            if (isDialogOpened) {
                isDialogOpened = false;
                new DialogPremium().alertDialogView(this, this);
            }
        }
    }

    private void setUpQuality() {
        // Any stored value other than the three codes leaves every check mark as the layout set
        // it.
        switch (storeUserData.getQuality()) {
            case "-low":
                lowQualityCheck.setVisibility(View.VISIBLE);
                mediumQualityCheck.setVisibility(View.GONE);
                highQualityCheck.setVisibility(View.GONE);
                break;
            case "-med":
                mediumQualityCheck.setVisibility(View.VISIBLE);
                lowQualityCheck.setVisibility(View.GONE);
                highQualityCheck.setVisibility(View.GONE);
                break;
            case "-hi":
                highQualityCheck.setVisibility(View.VISIBLE);
                lowQualityCheck.setVisibility(View.GONE);
                mediumQualityCheck.setVisibility(View.GONE);
                break;
        }
    }

    private void addFavourites(RadioStation radioStations) {
        // Removes the station from the favourites model and reports it to the controller with code
        // 14. It runs when the star click found the station already in favourites.
        jsonParser.removeFromFavouritesModel((short) -1, radioStations);
        mediaController.updateFavourites((short) 14, radioStations);
    }

    private void removeFavourites(RadioStation radioStations) {
        // Adds the station to the favourites model and reports it with code 13. It then writes the
        // station's id, genres, names, descriptions, stream and logo into the cache JSON under key
        // 9, in the argument order shown.
        jsonParser.addToFavouritesModel((short) -1, radioStations);
        String text_id = radioStations.getTextId();
        String name_ru = radioStations.getName_ru();
        String name_en = radioStations.getName_en();
        String descr_ru = radioStations.getDescr_ru();
        String descr_en = radioStations.getDescr_en();
        String url = radioStations.getStream();
        String logo = radioStations.getLogo();
        String genre_ru = radioStations.getGenres_ru();
        String genre_en = radioStations.getGenres_en();
        mediaController.updateFavourites((short) 13, radioStations);
        jsonParser.writeToCacheJSONFile((short) 9, text_id, genre_ru, genre_en, name_ru, name_en, descr_ru, descr_en, url, logo);
    }

    private boolean isFavouritesExist(RadioStation radioStations) {
        // Looks the station's stream address up under key 9 of the cache JSON.
        return jsonParser.isJSONObjectExist((short) 9, radioStations.getStream());
    }

    private void changeStarByUserClick() {
        // Reads whether the station is a favourite now and shows the star for the opposite state,
        // which is the state this click produces.
        isFavouritesExist = jsonParser.isFavouritesModelExist(currRadioStation);
        if (isFavouritesExist) {
            star.setBackgroundResource(R.drawable.star_in_player);
        } else {
            star.setBackgroundResource(R.drawable.star_active_player);
        }
    }

    private void checkDownloadingStatus() {
        // Works as a toggle. A running download is stopped and the blink ended; otherwise the
        // blink starts and a new download begins. Without a station nothing happens.
        if (currRadioStation != null) {
            Log.d(LOG_TAG, "isDonwloading = " + downloadManager.isDownloadingNow());
            if (downloadManager.isDownloadingNow()) {
                stopAnimation = true;
                record.clearAnimation();
                record.setBackgroundResource(R.drawable.record_player);
                downloadManager.stopDownloadingIfNeeded();
            } else {
                record.setBackgroundResource(R.drawable.record_player_active);
                fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.record_fade_in);
                fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.record_fade_out);
                fadeInAnimation.setAnimationListener(animationFadeInListener);
                fadeOutAnimation.setAnimationListener(animationFadeOutListener);
                stopAnimation = false;
                record.startAnimation(fadeOutAnimation);
                // File names default to the station's Russian and English names.
                String nameRuFile = currRadioStation.getName_ru();
                String nameEnFile = currRadioStation.getName_en();
                if (storeUserData == null) {
                    storeUserData = StoreUserData.getInstance();
                }
                // When loadSoundState is true, the names come from the current metadata, provided
                // at least one Russian field is non-empty. If both are empty, the fixed unknown
                // placeholders in each language are used.
                if (storeUserData.loadSoundState()) {
                    if (metadataInfo.getArtist_ru().length() > 0 || metadataInfo.getName_ru().length() > 0) {
                        // Unknown placeholders are swapped for the wording of the matching language
                        String separatorRu = metadataInfo.getArtist_ru().length() > 0 && metadataInfo.getName_ru().length() > 0 ? " - " : "";
                        String artistRu = metadataInfo.getArtist_ru();
                        String songRu = metadataInfo.getName_ru();
                        nameRuFile = (artistRu.contains("Unknown artist") ? "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u044b\u0439 \u0438\u0441\u043f\u043e\u043b\u043d\u0438\u0442\u0435\u043b\u044c" : artistRu) + separatorRu + (songRu.contains("Unknown song") ? "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043a\u043e\u043c\u043f\u043e\u0437\u0438\u0446\u0438\u044f" : songRu);
                        // A separator appears only when both parts are present. Artist "A" with an
                        // empty title gives just "A", while "A" and "T" give "A - T".
                        String separatorEn = metadataInfo.getArtist_en().length() > 0 && metadataInfo.getName_en().length() > 0 ? " - " : "";
                        String artistEn = metadataInfo.getArtist_en();
                        String songEn = metadataInfo.getName_en();
                        nameEnFile = (artistEn.contains("\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u044b\u0439 \u0438\u0441\u043f\u043e\u043b\u043d\u0438\u0442\u0435\u043b\u044c") ? "Unknown artist" : artistEn) + separatorEn + (songEn.contains("\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043a\u043e\u043c\u043f\u043e\u0437\u0438\u0446\u0438\u044f") ? "Unknown song" : songEn);
                    } else {
                        nameEnFile = "Unknown artist - Unknown song";
                        nameRuFile = "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u044b\u0439 \u0438\u0441\u043f\u043e\u043b\u043d\u0438\u0442\u0435\u043b\u044c - \u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043a\u043e\u043c\u043f\u043e\u0437\u0438\u0446\u0438\u044f";
                    }
                }
                Log.d(LOG_TAG, "RESS = " + nameRuFile + " RES " + nameEnFile);
                if (storeUserData == null) {
                    storeUserData = StoreUserData.getInstance();
                }
                // loadSoundState is read again here. When true, the last two download arguments
                // are empty strings. When false, they repeat the file names, which are still the
                // station names in that case.
                boolean loadSoundState = storeUserData.loadSoundState();
                String result_en = loadSoundState ? "" : nameEnFile;
                String result_ru = loadSoundState ? "" : nameRuFile;
                // Arguments are the stream address, the Russian and English names, the logo, then
                // the English and Russian extra values, in that order.
                downloadManager.startDownloading(currRadioStation.getStream(), nameRuFile, nameEnFile, currRadioStation.getLogo(), result_en, result_ru);
            }
        }
    }

    private void startFadeAnimation(Bitmap background, Bitmap logo, boolean isAnimated) {
        // One animation instance with fill-after is shared by all three views, so they stay at its
        // end state. The logo view falls back to the background bitmap when no logo is given. The
        // images change at once even when isAnimated is false.
        Animation fadeInAnimation = AnimationUtils.loadAnimation(StreamPlayerActivity.this, R.anim.fade_in_image);
        fadeInAnimation.setFillAfter(true);
        mainBackground.setImageBitmap(background);
        statusBar.setImageBitmap(background);
        if (logo != null) {
            mainLogoImage.setImageBitmap(logo);
        } else {
            mainLogoImage.setImageBitmap(background);
        }
        if (isAnimated) {
            mainLogoImage.startAnimation(fadeInAnimation);
            mainBackground.startAnimation(fadeInAnimation);
            statusBar.startAnimation(fadeInAnimation);
        }
    }

    /**
     * Overriding for animation
     */

    @Override
    public void onBackPressed() {
        // If the superclass call throws IllegalStateException, the transition override is skipped
        // but the activity is still finished.
        try {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_left, R.anim.slide_out_right);
            finish();
        } catch (IllegalStateException e) {
            finish();
        }
    }

    /**
     * ##################################################
     * ----------ANIMATION LISTENERS-------------------
     * ##################################################
     **/

    Animation.AnimationListener animationFadeOutListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Ending the fade-out starts the fade-in. Together with the listener below, this keeps
            // the icon blinking until stopAnimation is set.
            if (!stopAnimation) {
                record.startAnimation(fadeInAnimation);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    Animation.AnimationListener animationFadeInListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Ending the fade-in starts the fade-out again, closing the loop, unless stopAnimation
            // has been set.
            if (!stopAnimation) {
                record.startAnimation(fadeOutAnimation);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /* Text switcher views */

    private TextView createTextView() {
        // Builds each switcher child: a centred, wrap-content, 15sp white ScrollingTextView.
        // appUtils.setUpMoveText configures it further.
        ScrollingTextView t = new ScrollingTextView(this);
        t.setGravity(Gravity.CENTER);
        t.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        t.setTextColor(Color.parseColor("#FFFFFF"));
        appUtils.setUpMoveText(t);
        return t;
    }

    /**
     * Define metadata value
     */

    private String getMetadata() {
        // Returns an empty string unless both Russian fields are non-empty and not "-1". In that
        // case it returns "artist - title" in Russian for language "ru" and the English pair
        // otherwise. For example, Russian fields "A" and "T" with English "X" and "Y" give "X - Y"
        // under "en". Empty Russian fields give an empty string even when the English pair is
        // filled.
        String metadata = "";
        if (metadataInfo == null) {
            metadataInfo = new MetadataInfo();
        }
        if (!metadataInfo.getArtist_ru().equalsIgnoreCase("") && !metadataInfo.getArtist_ru().equalsIgnoreCase("-1") && !metadataInfo.getName_ru().equalsIgnoreCase("-1") && !metadataInfo.getName_ru().equalsIgnoreCase("")) {
            metadata = locationData.getLanguage().equalsIgnoreCase("ru") ? metadataInfo.getArtist_ru() + " - " + metadataInfo.getName_ru() : metadataInfo.getArtist_en() + " - " + metadataInfo.getName_en();
        }
        Log.d(LOG_TAG, "eng = " + metadataInfo.getName_en());
        Log.d(LOG_TAG, "ru = " + metadataInfo.getName_ru());
        return metadata;
    }

    /**
     * Metadata handler
     */

    private Handler changeMetadata = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler was created in a field initializer while the activity was being built,
            // so it runs on the main thread. That lets updateMetadata be called from any thread.
            // Trimmed text is shown in the language chosen as in initUI.
            if (metadataInfo != null) {
                if (locationData.getLanguage().equalsIgnoreCase("ru")) {
                    Log.d(LOG_TAG, "first len = " + metadataInfo.getArtist_ru().length());
                    Log.d(LOG_TAG, "second len = " + metadataInfo.getName_ru().length());
                    artistInfoSwitcher.setText(metadataInfo.getArtist_ru().trim());
                    nameInfoSwitcher.setText(metadataInfo.getName_ru().trim());
                } else {
                    Log.d(LOG_TAG, "first len = " + metadataInfo.getArtist_en().length());
                    Log.d(LOG_TAG, "second len = " + metadataInfo.getName_en().length());
                    artistInfoSwitcher.setText(metadataInfo.getArtist_en().trim());
                    nameInfoSwitcher.setText(metadataInfo.getName_en().trim());
                }
            }
        }
    };

    /**
     * Volume observer
     */

    public class SettingsContentObserver extends ContentObserver {
        /**
         * Last music volume this observer applied to the bar. It starts at the volume read when
         * the observer is constructed.
         */
        int previousVolume;
        Context context;

        public SettingsContentObserver(Context c, Handler handler) {
            super(handler);
            context = c;
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            previousVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Every Settings.System change lands here. The bar moves only when the music volume
            // differs from the last seen value, in either direction, such as 5 to 7 or 7 to 5, so
            // an unrelated setting change leaves it alone.
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.d(LOG_TAG, "vol = " + (changeVolume == null));
            int delta = previousVolume - currVolume;
            if (delta > 0) {
                previousVolume = currVolume;
                // setProgress here is not a user change, so onProgressChanged does not write the
                // value back to the audio manager.
                changeVolume.setProgress(currVolume);
            } else if (delta < 0) {
                previousVolume = currVolume;
                changeVolume.setProgress(currVolume);
            }
        }
    }

    /**
     * SeekBar change volume listeners
     */


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user set the stream volume, so programmatic setProgress from the
        // observer is ignored and no write-back loop forms. Flag 0 passes no flags, so no system
        // volume panel is shown.
        if (fromUser) {
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void downloadManagerError() {
        // Posted to the main looper so the view changes run on the UI thread whatever thread
        // reports the error. It ends the blink, resets the record icon and shows the request-error
        // toast.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                stopAnimation = true;
                record.clearAnimation();
                record.setBackgroundResource(R.drawable.record_player);
                Toast.makeText(StreamPlayerActivity.this, appUtils.getStringFromResource(StreamPlayerActivity.this, R.string.error_request), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * --- DATA CALLBACK FROM MEDIA CONTROLLER ----
     */

    @Override
    public void updateMedia(RadioStation currRadioStation, short timeUpdate, short reservedRaw) {
        // Replaces the cached station first. For timeUpdate 2 the pause icon and station name are
        // shown, and the logo and background reload only when reservedRaw is 1994 or -1994. Any
        // other timeUpdate shows the play icon and leaves the name untouched.
        this.currRadioStation = currRadioStation;
        if (timeUpdate == 2) {
            play.setBackgroundResource(R.drawable.pause_big);
            radioStationNameText.setText(this.currRadioStation.getName());
            if (reservedRaw == 1994 || reservedRaw == -1994) {
                startLoadLogoImage();
            }
        } else {
            play.setBackgroundResource(R.drawable.play_big);
        }
    }

    /**
     * This screen ignores the ten-field overload.
     */
    @Override
    public void updateMetadata(String artist, String name, String album, String year, String duration, String track, String length, String rate, String urlImage, String fileName) {

    }

    @Override
    public void updateMetadata(String artistRu, String nameRu, String artistEn, String nameEn) {
        Log.e(LOG_TAG, "UPDATE IN PLAYEEEEEEEEEER -----");
        // Ignored while the switcher is not yet bound. Otherwise all four values are stored and
        // the display is handed to the main-thread handler.
        if (artistInfoSwitcher != null) {
            if (metadataInfo == null) {
                metadataInfo = new MetadataInfo();
            }
            metadataInfo.setArtist_ru(artistRu);
            metadataInfo.setName_ru(nameRu);
            metadataInfo.setArtist_en(artistEn);
            metadataInfo.setName_en(nameEn);
            changeMetadata.sendEmptyMessage(0);
        }
    }

    @Override
    public void finishedActivity() {
        // Reached through the destroy-player callback registered in registerObservers. It closes
        // this screen.
        finish();
    }

    @Override
    public void dialogOpened() {
        // Clears the premium-dialog gate.
        isDialogOpened = false;
    }

    /**
     * Innerclass
     */

    static class MetadataInfo {
        private String name_ru;
        private String artist_ru;
        private String name_en;
        private String artist_en;

        /**
         * All four values start as empty strings rather than null. The length and equalsIgnoreCase
         * calls in getMetadata and checkDownloadingStatus therefore work on a fresh instance.
         */
        public MetadataInfo() {
            name_ru = "";
            artist_ru = "";
            name_en = "";
            artist_en = "";
        }

        public String getArtist_en() {
            return artist_en;
        }

        public String getArtist_ru() {
            return artist_ru;
        }

        public String getName_en() {
            return name_en;
        }

        public String getName_ru() {
            return name_ru;
        }

        public void setArtist_en(String artist_en) {
            this.artist_en = artist_en;
        }

        public void setArtist_ru(String artist_ru) {
            this.artist_ru = artist_ru;
        }

        public void setName_en(String name_en) {
            this.name_en = name_en;
        }

        public void setName_ru(String name_ru) {
            this.name_ru = name_ru;
        }
    }
}

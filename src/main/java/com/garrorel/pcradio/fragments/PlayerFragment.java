/*
 * Drives the main player screen: a ViewPager2 with one station-list page per genre from the shared
 * RadioList, a tab strip kept in step with it, and a now-playing bar with logo, station name, song
 * text and controls. User actions go out as RadioServiceHelper calls or EventDispatcher posts.
 * Playback callbacks arrive through radioEventsListener, which updates playbackState and the song
 * label and rebroadcasts an EventStationStatus. Search text, favourite mode and list-update events
 * each change RadioList and then funnel into updateAdapters, which refreshes the pages and returns
 * to the previously selected genre. initFragment must run before onResume, because it creates the
 * helper that onResume registers and onPause unregisters.
 */
package com.garrorel.pcradio.fragments;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import bus.EventDispatcher;
import bus.Subscribe;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.garrorel.base.ui.fragments.BaseFragmentWithMenu;
import com.garrorel.pcradio.Prefs;
import com.garrorel.pcradio.R;
import com.garrorel.pcradio.data.GroupItem;
import com.garrorel.pcradio.data.RadioList;
import com.garrorel.pcradio.data.RadioStation;
import com.garrorel.pcradio.events.EventInvalidateListAdapters;
import com.garrorel.pcradio.events.EventInvalidatePagerAdapter;
import com.garrorel.pcradio.events.EventListUpdateComplete;
import com.garrorel.pcradio.events.EventPagerInIdle;
import com.garrorel.pcradio.events.EventScrollToStation;
import com.garrorel.pcradio.events.EventScrollToTop;
import com.garrorel.pcradio.events.EventSelectGroup;
import com.garrorel.pcradio.events.EventSelectStation;
import com.garrorel.pcradio.events.EventShowHelp;
import com.garrorel.pcradio.events.EventStationStatus;
import com.garrorel.pcradio.events.EventToggleFavorites;
import com.garrorel.pcradio.service.ListUpdateService;
import com.garrorel.pcradio.service.RadioEventsListener;
import com.garrorel.pcradio.service.RadioService;
import com.garrorel.pcradio.service.RadioServiceHelper;
import com.garrorel.pcradio.utils.IntentUtils;
import com.garrorel.pcradio.utils.LogHelper;
import com.garrorel.pcradio.utils.TooltipUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import images.ImageViewTarget;

import java.util.List;

import search.QueryTextListener;

import tabs.AdapterChangeObserver;
import tabs.PagerTabSelectedListener;
import tabs.TabEntry;
import tabs.TabEntryView;
import tabs.TabPageChangeCallback;
import tabs.TabPagerMediator;
import tabs.TabSelectedListener;

import tooltip.TooltipGravity;

import viewpager.PageChangeCallback;

public class PlayerFragment extends BaseFragmentWithMenu {

    private static final String TAG = "PlayerFragment";
    /**
     * Number of forced checkInterstitialAd calls that pass without reaching showInterstitialAd.
     * The counting is worked through in that method.
     */
    private static final int AD_CLICK_COUNT = 4;

    @BindView
    View errorView;

    @BindView
    TabLayout tabLayout;

    @BindView
    ViewPager2 pager;

    @BindView
    ImageView ivImage;

    @BindView
    TextView tvSong;

    @BindView
    TextView tvStationName;

    @BindView
    ImageButton btnPlay;

    @BindView
    ImageButton btnSongMenu;

    private RadioServiceHelper radioServiceHelper;

    private StationsPagerAdapter pagerAdapter;
    private SearchView searchView;
    private TabPagerMediator tabLayoutMediator;
    /**
     * Last playback state reported by the service listener. It stays STOPPED until the first
     * callback and is read when building status events and page arguments.
     */
    private RadioService.PlaybackState playbackState = RadioService.PlaybackState.STOPPED;
    /**
     * Trimmed query from the search view. It outlives menu rebuilds so that setupOptionsMenu can
     * put an active filter back.
     */
    private String searchFilter = "";
    /**
     * Genre of the page last selected in the pager. It is null until onPageSelected first fires,
     * and updateAdapters uses it to return to the same genre after a refresh.
     */
    private GroupItem selectedGroup;

    /**
     * Shared singleton, so the search text and favourite mode set here affect every other reader
     * of it.
     */
    private RadioList radioList = RadioList.getInstance();
    private SharedPreferences prefs;
    /**
     * Set once the low-volume hint has been shown, so the hint appears at most once per fragment
     * instance.
     */
    public boolean volumeHintShowed = false;

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_player;
    }

    @Override
    public int getMenuResource() {
        return R.menu.player_menu;
    }

    @Override
    public void initFragment(Bundle bundle) {
        LogHelper.i(TAG, "initFragment " + bundle);
        prefs = Prefs.getPrefs(getContext());

        // The empty check and the pager and tab setup run before the service helper is created.
        checkForEmptyList();
        bindUI();

        radioServiceHelper = new RadioServiceHelper(getActivity(),
                radioEventsListener);
    }

    @Override
    public void restoreState(Bundle state) {
    }

    @Override
    public void saveState(Bundle state) {
    }

    @Override
    public void releaseFragment() {
        // Clears the filter on the shared list so a search does not outlast this screen.
        radioList.setSearchText("");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with register in onResume, so service callbacks reach the fragment only while it
        // is resumed.
        radioServiceHelper.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();
        radioServiceHelper.register(true);
    }

    @Override
    public void setupOptionsMenu(Menu menu) {
        // Runs each time the menu is built. If the item has no search view, no search is wired up.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        if (searchView != null) {
            searchView.setOnQueryTextListener(new QueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting applies the query at any length, unlike the typing path below.
                    searchFilter = query.trim();
                    updateSearch();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    searchFilter = newText.trim();
                    // While typing, only queries of three or more characters, or an emptied box,
                    // refresh the list. At one or two characters searchFilter changes, but
                    // RadioList keeps the previous filter.
                    if (searchFilter.length() >= 3) {
                        updateSearch();
                    } else if (searchFilter.length() == 0) {
                        updateSearch();
                    }
                    return true;
                }
            });

            // Closing the search view clears any active filter.
            searchView.setOnCloseListener(() -> clearSearchFilterIfSet());

            // Puts an active filter back into the rebuilt search view without leaving it focused.
            if (!TextUtils.isEmpty(searchFilter)) {
                searchView.setIconified(false);
                searchView.t(searchFilter);
                searchView.clearFocus();
            }

            View close = searchView.findViewById(R.id.search_close_btn);
            close.setOnClickListener(v -> {
                searchView.t("");
                searchView.c();
            });
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The star icon mirrors the favoriteMode preference. toggleFavorites invalidates the menu,
        // so this runs again after every toggle.
        if (prefs.getBoolean("favoriteMode", false)) {
            menu.findItem(R.id.item_favorites).setIcon(R.drawable.ic_action_star);
        } else {
            menu.findItem(R.id.item_favorites).setIcon(R.drawable.ic_action_star_border);
        }
        // Retried on each menu preparation, because showEQTooltip marks the hint as shown only
        // once it finds the eq item's view.
        showEQTooltip();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base result is ignored; the switch alone decides which items are consumed.
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case R.id.item_favorites:
                toggleFavorites();
                return true;
            case R.id.item_eq:
                navigate(R.id.action_global_eqFragment);
                // Unforced check, so it reaches showInterstitialAd on every call unless
                // isActivated is true.
                checkInterstitialAd(false);
                return true;
            case R.id.item_settings:
                navigate(R.id.action_global_prefsFragment);
                return true;
            case R.id.item_sleep_timer:
                navigate(R.id.action_global_sleepTimeDialog);
                return true;
            case R.id.item_update:
                UpdateList();
                return true;
            case R.id.item_help:
                // Shows the dock and song-menu tooltips again with override set, then posts
                // EventShowHelp for other subscribers.
                showToolTips(true);
                EventDispatcher.getDefault().post(new EventShowHelp());
                return true;
            default: {
                return false;
            }
        }
    }

    @Subscribe
    public void onEvent(EventToggleFavorites event) {
        toggleFavorites();
    }

    @Subscribe
    public void onEvent(EventListUpdateComplete event) {
        // The cache is dropped first so the empty check, the station info and the adapters all
        // read the updated list.
        radioList.invalidateCache();
        checkForEmptyList();
        updateStationInfo(radioList.getCurrentStation());
        updateAdapters();
    }

    @Subscribe
    public void onEvent(EventSelectStation event) {
        RadioStation station = event.station;
        // A null station replays the current one. Either way the ad check is forced and therefore
        // counted.
        if (station != null) {
            playChannel(station);
        } else {
            playChannel(radioList.getCurrentStation());
        }
        checkInterstitialAd(true);
    }

    @Subscribe
    public void onEvent(EventSelectGroup event) {
        // indexOf returns -1 when the selected group is not among the current genres.
        pager.setCurrentItem(radioList.getGenres().indexOf(event.item), true);
    }

    @Subscribe
    public void onEvent(EventInvalidatePagerAdapter event) {
        updateAdapters();
    }

    @OnClick
    public void onImageClick(View v) {
        checkInterstitialAd(false);
        navigate(R.id.action_global_dockModeFragment);
    }

    @OnClick
    public void onPlayerControlsClick(View view) {
        List<GroupItem> groupList = radioList.getGenres();
        // If the playing station's genre page is already showing, or isFavInOneGroup holds, the
        // list scrolls to the station. Otherwise the pager moves to that genre's page.
        int index = groupList.indexOf(radioList.getGenre(radioList.getCurrentStation().genreId));

        ViewPager2 pager = this.pager;
        if (pager.getCurrentItem() == index || radioList.isFavInOneGroup()) {
            EventDispatcher.getDefault().post(new EventScrollToStation(radioList.getCurrentStation()));
        } else {
            pager.setCurrentItem(index, true);
        }
    }

    private void bindUI() {
        tvSong.setSelected(true);
        // Keeps up to three pages on each side of the current one alive, so nearby genre lists are
        // not recreated while swiping.
        pager.setOffscreenPageLimit(3);
        pagerAdapter = new StationsPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        pager.registerOnPageChangeCallback(new PageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    EventDispatcher.getDefault().post(new EventPagerInIdle());
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Records the genre only for positions inside the current genre list. This guards
                // against a position left over after the list shrinks.
                if (radioList.getGenres().size() > 0 && position < radioList.getGenres().size()) {
                    selectedGroup = radioList.getGenres().get(position);
                }
            }
        });

        //tabs
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Tabs are hidden while isFavInOneGroup holds, and updateAdapters re-evaluates this after
        // each refresh.
        tabLayout.setVisibility(radioList.isFavInOneGroup() ? View.GONE : View.VISIBLE);

        // The mediator fills each tab's title and description through applyTabTitle.
        tabLayoutMediator = new TabPagerMediator(tabLayout, pager, (tab, position) -> applyTabTitle(tab, position));

        // Attach the mediator so tabs and pager stay in sync in both directions
        if (tabLayoutMediator.attached) {
            throw new IllegalStateException("TabLayoutMediator is already attached");
        }
        // The pager must already have its adapter, which is why setAdapter runs above. The
        // attached flag refuses a second attach that would register every listener twice.
        tabLayoutMediator.adapter = pager.getAdapter();
        if (tabLayoutMediator.adapter == null) {
            throw new IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter");
        }
        tabLayoutMediator.attached = true;
        pager.registerOnPageChangeCallback(new TabPageChangeCallback(tabLayout));
        tabLayout.a(new PagerTabSelectedListener(pager, true));
        tabLayoutMediator.adapter.registerAdapterDataObserver(new AdapterChangeObserver(0, tabLayoutMediator));
        // populateTabs runs only after the page callback, the tab listener and the data observer
        // are registered.
        tabLayoutMediator.populateTabs();
        tabLayout.m(pager.getCurrentItem(), 0, true, true, true);

        tabLayout.a(new TabSelectedListener() {
            @Override
            public void onTabSelected(TabEntry tab) {

            }

            @Override
            public void onTabReselected(TabEntry tab) {
                // Reselecting the tab of the page already showing asks that genre's list to scroll
                // to the top, identified by group id.
                if (tab.position == pager.getCurrentItem()) {
                    EventDispatcher.getDefault().post(new EventScrollToTop(radioList.getGenres().get(tab.position).id));
                }
            }

            @Override
            public void onTabUnselected(TabEntry tab) {

            }
        });
        showToolTips(false);

        // The eq hint waits one second and is skipped if the fragment is no longer visible by
        // then.
        new Handler().postDelayed(() -> showEqTooltipIfVisible(), 1000);
    }

    private void checkForEmptyList() {
        // The error view is shown only while RadioList is empty.
        if (radioList.isEmpty()) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
        }
    }

    private void toggleFavorites() {
        // Flips the stored mode. setFavMode may refuse to turn it on, and the menu invalidation
        // re-reads the preference for the star icon.
        boolean favMode = prefs.getBoolean("favoriteMode", false);
        setFavMode(!favMode);
        getActivity().invalidateOptionsMenu();
    }

    private void playChannel(RadioStation station) {
        LogHelper.w(TAG, "playChannel ", station.id, " ", station.name);
        // Quality comes from the Quality preference, default 1. The bar is updated before the
        // stream request, so the logo and name change at once.
        int quality = prefs.getInt("Quality", 1);
        updateStationInfo(station);
        RadioServiceHelper.playStream(getActivity(), station.id, quality, station.name);
    }

    private void updateStationInfo(RadioStation station) {
        ImageLoader loader = ImageLoader.getInstance();
        // The logo loads asynchronously into ivImage. The status event sent afterwards reports
        // radioList's current station, not necessarily the station passed in.
        loader.displayImage(radioList.getStationLogo(station), new ImageViewTarget(ivImage), null, null);
        tvStationName.setText(station.name);
        sendStationStatus();
    }

    public void updateSearch() {
        // Apostrophes are stripped before the text reaches RadioList; for example, rock'n becomes
        // rockn.
        radioList.setSearchText(searchFilter.replaceAll("'", ""));
        updateAdapters();
    }

    public void updateAdapters() {
        // The elapsed time is logged in milliseconds, with nanoseconds divided by one thousand
        // twice.
        long tts = System.nanoTime();

        if (isVisible()) {
            // The genre is captured before notifyDataSetChanged, since page callbacks fired during
            // the refresh can overwrite selectedGroup. indexOf gives -1 if that genre is gone.
            GroupItem currentItem = selectedGroup;
            pagerAdapter.notifyDataSetChanged();
            // List pages rebuild on this event, and the status event that follows gives them the
            // current station and playback state.
            EventDispatcher.getDefault().post(new EventInvalidateListAdapters());
            sendStationStatus();
            pager.setCurrentItem(radioList.getGenres().indexOf(currentItem), true);
            tabLayout.setVisibility(radioList.isFavInOneGroup() ? View.GONE : View.VISIBLE);
        }

        LogHelper.i(TAG, "updateAdapters in " + (System.nanoTime() - tts) / 1000. / 1000.);
    }

    public void showSongMenu() {
        // These indices must match the item order in both song_menu arrays. The favourite variant
        // is chosen when the current station is already a favourite.
        final int s_what = 0;
        final int s_ytube = 1;
        final int s_copy = 2;
        final int s_history = 3;
        final int s_add_favorite = 4;

        // The song text is read when the dialog opens, so later song changes do not alter the
        // chosen action.
        final String song = tvSong.getText().toString();
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.AppDialogTheme)
                .setTitle(R.string.what)
                .setItems(radioList.isFavorite(radioList.getCurrentStation().id) ?
                                R.array.song_menu_favorite :
                                R.array.song_menu,
                        (dialog, which) -> {
                            switch (which) {
                                case s_history: {
                                    Bundle args = new Bundle();
                                    args.putInt("outState:stationId", radioList.getCurrentStation().id);
                                    navigate(R.id.action_global_stationHistoryFragment, args);
                                    checkInterstitialAd(false);
                                    break;
                                }
                                case s_copy: {
                                    IntentUtils.copyToClipboard(getContext(), song);
                                    break;
                                }
                                case s_ytube: {
                                    IntentUtils.youtubeSearch(getContext(), song);
                                    break;
                                }
                                case s_what: {
                                    IntentUtils.webSearchSong(getContext(), song);
                                    break;
                                }
                                case s_add_favorite: {
                                    // Toggles the current station's favourite flag, then refreshes
                                    // the pages so the favourite views update.
                                    radioList.toggleFavorite(radioList.getCurrentStation().id);
                                    updateAdapters();
                                    break;
                                }
                            }
                        })
                .create();
                alertDialog.show();
    }

    @OnClick
    public void btnPlayClick() {
        // Always requests playback of the current station, whatever playbackState holds.
        playChannel(radioList.getCurrentStation());
    }

    @OnClick
    public void btnPrevStationClick() {
        RadioServiceHelper.playPrevStation(getActivity());
    }

    @OnClick
    public void btnNextStationClick() {
        RadioServiceHelper.playNextStation(getActivity());
    }

    @OnClick
    public void btnSongMenuClick() {
        showSongMenu();
    }

    private void sendStationStatus() {
        // Reads the song from the label, so callers update tvSong before sending.
        String songName = tvSong.getText().toString();
        EventDispatcher.getDefault().post(new EventStationStatus(radioList.getCurrentStation(), playbackState, songName));
    }

    /**
     * Service callbacks adjust the label, the play button icon and playbackState as needed, then
     * rebroadcast the status so list pages stay in step.
     */
    RadioEventsListener radioEventsListener = new RadioEventsListener() {

        @Override
        public void onBuffering(int buff) {
            LogHelper.i("Buffered " + buff);
            // Appends the percentage to the connecting text; a buffer of 40 gives the connecting
            // string followed by 40%.
            callUpdateSongName(PlayerFragment.this,
                    getString(R.string.connecting_to_stream) + buff + "%");
        }

        @Override
        public void onBufferStatus(int buff) {
        }

        @Override
        public void onStartConnecting(int stationId, String stationTitle) {
            LogHelper.w(TAG, "onStartConnecting ", stationId, " ", stationTitle);
            callUpdateSongName(PlayerFragment.this,
                    getString(R.string.connecting_to_stream));

            setPlaybackState(PlayerFragment.this, RadioService.PlaybackState.CONNECTING);
            // The pause icon appears as soon as connecting starts, not only once playback begins.
            btnPlay.setImageResource(R.drawable.ic_stat_pause);
            callUpdateStationInfo(PlayerFragment.this,
                    getRadioList(PlayerFragment.this).getCurrentStation());
            callSendStationStatus(PlayerFragment.this);
        }

        @Override
        public void onStartPlayback(int stationId, int buffer, String stationTitle) {
            LogHelper.w(TAG, "onStartPlayback ", stationId, " ", stationTitle);
            btnPlay.setImageResource(R.drawable.ic_stat_pause);
            setPlaybackState(PlayerFragment.this, RadioService.PlaybackState.PLAY);
            callUpdateStationInfo(PlayerFragment.this,
                    getRadioList(PlayerFragment.this).getCurrentStation());
            callSendStationStatus(PlayerFragment.this);
        }

        @Override
        public void onStopPlayback(int stationId, String stationName, boolean hasErrors) {
            btnPlay.setImageResource(R.drawable.ic_stat_play_arrow);
            setPlaybackState(PlayerFragment.this, RadioService.PlaybackState.STOPPED);
            // An empty name makes updateSongName show the default song text.
            callUpdateSongName(PlayerFragment.this, "");
            callSendStationStatus(PlayerFragment.this);
        }

        @Override
        public void onSongInfo(int stationId, String stationName, String songName) {
            callUpdateSongName(PlayerFragment.this, songName);
            callSendStationStatus(PlayerFragment.this);
        }

        @Override
        public void onLastStatus(boolean isPlaying, int serverId, int buffer, String stationTitle, String songName) {
            LogHelper.w(TAG, "onLastStatus ", serverId, " ", stationTitle);
            setPlaybackState(PlayerFragment.this,
                    isPlaying ? RadioService.PlaybackState.PLAY :
                            RadioService.PlaybackState.STOPPED);
            btnPlay.setImageResource(isPlaying ? R.drawable.ic_stat_pause :
                    R.drawable.ic_stat_play_arrow);
            callUpdateStationInfo(PlayerFragment.this,
                    getRadioList(PlayerFragment.this).getCurrentStation());
            callUpdateSongName(PlayerFragment.this, songName);
            callSendStationStatus(PlayerFragment.this);
        }
    };

    /**
     * Static pass-throughs through which the listener and the inner adapter reach the fragment's
     * members.
     */
    private static void callSendStationStatus(PlayerFragment fragment) {
        fragment.sendStationStatus();
    }

    private static void callUpdateSongName(PlayerFragment fragment, String songName) {
        fragment.updateSongName(songName);
    }

    private static void callUpdateStationInfo(PlayerFragment fragment, RadioStation currentStation) {
        fragment.updateStationInfo(currentStation);
    }

    private static RadioList getRadioList(PlayerFragment fragment) {
        return fragment.radioList;
    }

    private static RadioService.PlaybackState getPlaybackState(PlayerFragment fragment) {
        return fragment.playbackState;
    }

    private static void setPlaybackState(PlayerFragment fragment, RadioService.PlaybackState playbackState) {
        fragment.playbackState = playbackState;
    }

    private void updateSongName(String name) {
        // Null is ignored, and a case-insensitive match with the current label leaves the label
        // untouched.
        if (name == null) return;
        if (tvSong.getText().toString().equalsIgnoreCase(name)) {
            return;
        }
        // An empty name shows the default song string in its place.
        if (name.length() < 1) {
            tvSong.setText(getString(R.string.default_song));
        } else {
            tvSong.setText(name);
        }
    }

    public void setFavMode(boolean favMode) {
        // Turning favourite mode on with no favourites recurses once with false, which applies the
        // off state and refreshes, then shows a toast. The false path never recurses.
        if (favMode && !radioList.haveFavorites()) {
            setFavMode(false);
            Toast.makeText(getActivity(), R.string.no_favs, Toast.LENGTH_SHORT).show();
            return;
        }
        radioList.setFavoriteMode(favMode);
        updateAdapters();
    }

    private void UpdateList() {
        ListUpdateService.ListUpdaterServiceHelper.updateList(getContext());
    }

    private void showEQTooltip() {
        // The stored volume factor is scaled to a percentage. For example, 0.45 gives 45 and
        // triggers the hint, while the default 1.0 gives 100 and does not.
        int pref_eq_volume = Math.round(Prefs.getPrefs(getContext()).getFloat("pref_eq_volume", 1.0f) * 100);
        if (pref_eq_volume < 50) {
            if (!volumeHintShowed) {
                final View button = getActivity().findViewById(R.id.item_eq);
                // volumeHintShowed is set only when the eq item view exists, so a later call can
                // try again.
                if (button != null) {
                    volumeHintShowed = true;
                    TooltipUtils.showTooltip(getContext(),
                            103,
                            button,
                            getString(R.string.volume_level_hint,
                                    pref_eq_volume),
                            TooltipGravity.BOTTOM,
                            true,
                            0,
                            2000);
                }
            }
        }
    }

    private void showEqTooltipIfVisible() {
        if (isVisible()) {
            showEQTooltip();
        }
    }

    /**
     * Counts every checkInterstitialAd call made while isActivated is false; it is never reset.
     */
    int clickCount = 0;

    public void checkInterstitialAd(boolean force) {
        if (isActivated()) {
            return;
        }

        // The counter increments before the comparison on every call. Unforced calls always reach
        // showInterstitialAd; forced calls reach it only from the fifth onward, so counts 1 to 4
        // pass and count 5 shows.
        if (++clickCount > AD_CLICK_COUNT || !force) {
            showInterstitialAd();
        }
    }

    private void showToolTips(boolean override) {
        // Tooltip ids 101 and 102 belong to the dock image and the song menu button. override is
        // passed straight through.
        TooltipUtils.showTooltip(getContext(),
                101,
                ivImage,
                getString(R.string.tooltip_dock),
                TooltipGravity.TOP,
                override);

        TooltipUtils.showTooltip(getContext(),
                102,
                btnSongMenu,
                getString(R.string.tooltip_song_menu),
                TooltipGravity.TOP,
                override);
    }

    private void showInterstitialAd() {
    }

    /**
     * Builds one StationsListFragment per genre, with the page count equal to the genre count.
     */
    public class StationsPagerAdapter extends FragmentStateAdapter {

        public StationsPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public int getItemCount() {
            return getRadioList(PlayerFragment.this).getGenres().size();
        }

        @Override
        public Fragment createFragment(int position) {
            LogHelper.d(TAG, "createFragment for " + getRadioList(PlayerFragment.this).getGenres().get(position).name);
            StationsListFragment fragment = new StationsListFragment();

            // Arguments are a snapshot taken at creation: group id, page position, pager scroll
            // state, current station id and the ordinal of the playback state.
            Bundle args = new Bundle();
            args.putInt("outState:groupId", getRadioList(PlayerFragment.this).getGenres().get(position).id);
            args.putInt("outState:position", position);
            args.putInt("outState:scrollState", pager.getScrollState());
            args.putInt("outState:stationId", radioList.getCurrentStation().id);
            args.putInt("outState:playbackStatus", getPlaybackState(PlayerFragment.this).ordinal());

            fragment.setArguments(args);
            return fragment;
        }
    }

    private boolean clearSearchFilterIfSet() {
        // Refreshes only when a filter is active, and always returns true to the close listener.
        if (searchFilter.length() > 0) {
            searchFilter = "";
            updateSearch();
        }

        return true;
    }

    private void applyTabTitle(TabEntry tab, int position) {
        String string = radioList.getGenres().get(position).name;

        // The content description is set only when the tab has none and the genre name is
        // non-empty. The text is always replaced, and the view is refreshed if one exists.
        if (TextUtils.isEmpty(tab.contentDescription) && !TextUtils.isEmpty(string)) {
            tab.view.setContentDescription(string);
        }
        tab.text = string;
        TabEntryView view = tab.view;
        if (view != null) {
            view.update();
        }
    }
}

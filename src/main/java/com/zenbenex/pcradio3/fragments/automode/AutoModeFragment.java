/*
 * Auto-mode screen that fills the sliding-tab base with six pages: tracks, radio genres, local,
 * favorites, search history and my channels, each titled with an upper-cased localized string. An
 * optional ACTIVE_TAB argument picks the starting page, and the player button opens the track
 * player from the tracks page and the radio player from any other.
 */
package com.zenbenex.pcradio3.fragments.automode;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.activities.PlayerRadioActivity;
import com.zenbenex.pcradio3.activities.PlayerTracksActivity;
import com.zenbenex.pcradio3.adapters.FragmentInfo;

import java.util.ArrayList;
import java.util.List;

public class AutoModeFragment extends AutoModeSlidingTabsBasicFragment {
    
    public static final String ACTIVE_TAB = "active_tab";

    @Override
    @SuppressLint("DefaultLocale")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        List<FragmentInfo> pages = new ArrayList<FragmentInfo>();
        // List order sets page positions and must match the AutomodePageIdProvider constants, e.g.
        // history is added fifth and TAB_HISTORY is 4.
        pages.add(new FragmentInfo(AutoModePlayerTracks.class, null, null, getString(R.string.lst_tracks).toUpperCase()));
        pages.add(new FragmentInfo(AutoModeRadioGenres.class, null, null, getString(R.string.frg_radio_genres_title).toUpperCase()));
        pages.add(new FragmentInfo(AutoModePlayerRadioLocal.class, null, null, getString(R.string.frg_list_local).toUpperCase()));
        pages.add(new FragmentInfo(AutoModePlayerRadioFavorites.class, null, null, getString(R.string.mnu_add_to_list_favorites).toUpperCase()));
        pages.add(new FragmentInfo(AutoModePlayerRadioHistory.class, null, null, getString(R.string.frg_list_search_history).toUpperCase()));
        pages.add(new FragmentInfo(AutoModePlayerRadioMyChannels.class, null, null, getString(R.string.frg_list_my_channels).toUpperCase()));
        setPages(pages);
        
        Bundle args = getArguments();
        // Without arguments the base class keeps its own default page.
        if (args != null) { 
            setCurrentPage(args.getInt(ACTIVE_TAB, 0));
        }
    }

    /**
     * Builds the Bundle read in onViewCreated, e.g. buildArguments(TAB_LOCAL) opens the local
     * page.
     */
    public static Bundle buildArguments(int activeTab) {
        Bundle args = new Bundle();
        args.putInt(ACTIVE_TAB, activeTab);
        return args;
    }

    @Override
    protected void onPlayerClick() {
        int currentPage = getCurrentPage();
        // Position 0 is the tracks page; positions 1 to 5 are all radio lists.
        if (currentPage == 0) {
            PlayerTracksActivity.startPlayer(getActivity());
        } else {
            PlayerRadioActivity.startPlayer(getActivity());
        }
    }
    
    /**
     * Position of each page in the list built above, plus a method for a page to report its own
     * position.
     */
    public interface AutomodePageIdProvider {
        public static final int TAB_TRACKS = 0;
        public static final int TAB_GENRES = 1;
        public static final int TAB_LOCAL = 2;
        public static final int TAB_FAVORITES = 3;
        public static final int TAB_HISTORY = 4;
        public static final int TAB_MY_CHANNELS = 5;

        public int getAutomodePageId();
    }
}

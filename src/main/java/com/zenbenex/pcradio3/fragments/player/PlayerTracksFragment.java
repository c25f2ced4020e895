/*
 * Track player screen: it sets its title from a string resource and fills the two containers given
 * by the base class with child fragments, PlayerTracksContent tagged "player_content" and
 * PlayerTrackListFragment tagged "player_list". Each child is looked up by tag first and added
 * only if absent. The list fragment receives this fragment's arguments.
 */
package com.zenbenex.pcradio3.fragments.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zenbenex.pcradio3.R;

public class PlayerTracksFragment extends PlayerBaseFragment {

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.navigationDrawerTracks);
    }

    @Override
    protected void setupContentFragment(int resId) {
        super.setupContentFragment(resId);
        FragmentManager childFragmentManager = getChildFragmentManager();
        // A child restored by the child fragment manager is found by its tag, so no second copy is
        // added.
        if (childFragmentManager.findFragmentByTag("player_content") == null) {
            Fragment fragment = Fragment.instantiate(getActivity(), PlayerTracksContent.class.getName());
            childFragmentManager.beginTransaction().add(resId, fragment, "player_content").commit();
        }
    }

    @Override
    protected void setupListFragment(int resId) {
        Bundle arguments = getArguments();
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (childFragmentManager.findFragmentByTag("player_list") == null) {
            // Passes this fragment's arguments on to the list fragment unchanged.
            Fragment fragment = Fragment.instantiate(getActivity(), PlayerTrackListFragment.class.getName(), arguments);
            childFragmentManager.beginTransaction().add(resId, fragment, "player_list").commit();
        }
    }
}

/*
 * Hosts the alarm station picker as two sliding tabs, favorites and then history, whose list
 * clicks end the activity with the chosen channel. SELECTED_STATION is the extra key that both
 * tabs write and AlarmClockFragment reads.
 */
package com.zenbenex.pcradio3.fragments.sectionalarm;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.zenbenex.pcradio3.adapters.FragmentInfo;
import com.zenbenex.pcradio3.android.slidingtabsbasic.SlidingTabsBasicFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class AlarmChannelsFragment extends SlidingTabsBasicFragment {
	
	public static final String SELECTED_STATION = "selected_station";
	
	@Override
	public void onViewCreated(View view,
			Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		List<FragmentInfo> pages = new ArrayList<FragmentInfo>();
		// Tab titles are upper-cased with the default locale; tag and arguments are null because
		// the tab fragments take none.
		pages.add(new FragmentInfo(AlarmChannelsFragment$AlarmRadioFavoritesListFaragment.class, null, null, getString(2131165248).toUpperCase()));
		pages.add(new FragmentInfo(AlarmChannelsFragment$AlarmRadioHistoryListFaragment.class, null, null, getString(2131165247).toUpperCase()));
		setPages(pages);
	}

	@Override
	protected int getTabLayout() {
		return 2130903121;
	}
}

/*
 * Favorites tab of the alarm station picker. It reuses the radio container list, but a click
 * returns the chosen channel to the calling activity under SELECTED_STATION with RESULT_OK and
 * finishes that activity.
 */
package com.zenbenex.pcradio3.fragments.sectionalarm;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;

import com.zenbenex.pcradio3.fragments.sectionradio.RadioConteinerListFragment;
import com.zenbenex.radio.domain.DataModel$ChannelData;
import com.zenbenex.radio.domain.DbChannel;

public class AlarmChannelsFragment$AlarmRadioFavoritesListFaragment extends RadioConteinerListFragment {

	@Override
	public String getPageProviderId() {
		return "FAVORITES_CHANNELS_PROVIDER";
	}

	@Override
	public String getPageTitle() {
		return getString(2131165248);
	}

	@Override
	public int getAutomodePageId() {
		return 3;
	}

	/**
	 * Left empty so this tab adds no options menu items.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu,
			MenuInflater inflater) {}

	@Override
	public void onListItemClick(AdapterView<?> l, View v, int position, long id) {
		@SuppressWarnings("unchecked")
		DbChannel<DataModel$ChannelData> channel = (DbChannel<DataModel$ChannelData>) getAdapter().getItem(position);
		
		// AlarmClockFragment reads this extra back with getSerializableExtra under request code 1,
		// so the key must stay AlarmChannelsFragment.SELECTED_STATION.
		Intent data = new Intent();
		data.putExtra(AlarmChannelsFragment.SELECTED_STATION, channel);
		getActivity().setResult(Activity.RESULT_OK, data );
		getActivity().finish();
	}
}

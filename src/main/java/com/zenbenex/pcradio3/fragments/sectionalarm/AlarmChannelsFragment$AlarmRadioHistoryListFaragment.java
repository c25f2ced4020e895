/*
 * History tab of the alarm station picker, working like the favorites tab: a click returns the
 * clicked channel under SELECTED_STATION with RESULT_OK and closes the hosting activity.
 */
package com.zenbenex.pcradio3.fragments.sectionalarm;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;

import com.zenbenex.pcradio3.fragments.sectionradio.RadioHistoryListFragment;
import com.zenbenex.radio.domain.DataModel$ChannelData;
import com.zenbenex.radio.domain.DbChannel;

public class AlarmChannelsFragment$AlarmRadioHistoryListFaragment extends RadioHistoryListFragment {
	
	/**
	 * The empty override keeps the history list's menu items out of the picker.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu,
			MenuInflater inflater) {}

	@Override
	public void onListItemClick(AdapterView<?> l, View v, int position, long id) {
		@SuppressWarnings("unchecked")
		DbChannel<DataModel$ChannelData> channel = (DbChannel<DataModel$ChannelData>) getAdapter().getItem(position);
		
		Intent data = new Intent();
		data.putExtra(AlarmChannelsFragment.SELECTED_STATION, channel);
		// The result is set before finish() so the caller receives it.
		getActivity().setResult(Activity.RESULT_OK, data );
		getActivity().finish();
	}

}

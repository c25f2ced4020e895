/*
 * Shows recently played channels under the history title and asks for the list to be cleared
 * whenever history changes.
 */
package com.zenbenex.pcradio3.fragments.automode;

import com.zenbenex.pcradio3.R;

public class AutoModePlayerRadioHistory extends AutoModePlayerRadio {

	@Override
	public String getPageProviderId() {
		return "HISTORY_CHANNELS_PROVIDER";
	}

	@Override
	public String getPageTitle() {
		return getActivity().getString(R.string.history);
	}

	@Override
	public boolean clearOnHistoryChanged() {
		return true;
	}
}

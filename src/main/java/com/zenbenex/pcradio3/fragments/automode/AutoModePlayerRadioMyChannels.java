/*
 * Shows the user's own channels under the my-channels title and asks for the list to be cleared
 * whenever custom channels change.
 */
package com.zenbenex.pcradio3.fragments.automode;

import com.zenbenex.pcradio3.R;

public class AutoModePlayerRadioMyChannels extends AutoModePlayerRadio {

	@Override
	public String getPageProviderId() {
		return "MY_CHANNELS_PROVIDER";
	}

	@Override
	public String getPageTitle() {
		return getActivity().getString(R.string.my_channels);
	}

	@Override
	public boolean clearOnCustomChanged() {
		return true;
	}
}

/*
 * Shows favorite channels under the favorites title and asks for the list to be cleared whenever
 * favorites change.
 */
package com.zenbenex.pcradio3.fragments.automode;

import com.zenbenex.pcradio3.R;

public class AutoModePlayerRadioFavorites extends AutoModePlayerRadio {

	@Override
	public String getPageProviderId() {
		return "FAVORITES_CHANNELS_PROVIDER";
	}

	@Override
	public String getPageTitle() {
		return getActivity().getString(R.string.favorites);
	}

	@Override
	public boolean clearOnFavoritesChanged() {
		return true;
	}
}

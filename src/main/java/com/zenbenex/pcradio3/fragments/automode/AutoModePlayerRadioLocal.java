/*
 * Lists local channels, passing the LocationHandler's location bundle as the page provider
 * arguments. The handler follows the fragment's resume and pause, and once a location becomes
 * defined the presenter is reset.
 */
package com.zenbenex.pcradio3.fragments.automode;

import android.app.Activity;
import android.os.Bundle;

import com.zenbenex.pcradio3.LocationHandler;
import com.zenbenex.pcradio3.R;

public class AutoModePlayerRadioLocal extends AutoModePlayerRadio {

	private LocationHandler locationHandler;

	@Override
	public String getPageProviderId() {
		return "LOCAL_CHANNELS_PROVIDER";
	}

	@Override
	public String getPageTitle() {
		return getActivity().getString(R.string.local);
	}

	@Override
	public void onAttach(Activity activity) {
		// Created before super.onAttach, because the presenter built there receives this fragment
		// as its page-init source, and getPageProviderBundle reads the handler.
		locationHandler = new LocationHandler(activity) {
			@Override
			protected void onLocationDefine() {
				reset();
			}

			@Override
			protected void onLocationUndefine() {

			}
		};

		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		locationHandler.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		locationHandler.onPause();
	}

	@Override
	public Bundle getPageProviderBundle() {
		Bundle result = locationHandler.createLocationBundle();
		return result;
	}
}

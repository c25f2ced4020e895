/*
 * Static shortcuts that open the radio player or the auto mode screen through those activities'
 * static starters. The TAB_ constants are int codes 0 to 5, of the kind gotoAutomode passes on as
 * its tab argument.
 */
package com.zenbenex.pcradio3;

import android.content.Context;

import com.zenbenex.pcradio3.activities.AutoModeActivity;
import com.zenbenex.pcradio3.activities.PlayerRadioActivity;

public class Navigator {
	public static final int TAB_TRACKS = 0;
	public static final int TAB_GENRES = 1;
	public static final int TAB_LOCAL = 2;
	public static final int TAB_FAVORITES = 3;
	public static final int TAB_HISTORY = 4;
	public static final int TAB_MY_CHANNELS = 5;
	
	public static void gotoPlayerRadio(Context context) {
		PlayerRadioActivity.startPlayer(context);
	}
	
	public static void gotoAutomode(Context context, int tab) {
		AutoModeActivity.startAutomodeActivity(context, tab);
	}
	
}

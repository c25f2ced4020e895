/*
 * Navigation constants. The SECTON_ values are menu resource ids, CHANNEL_SORTING through
 * APPEARANCE are the int codes 0 to 5, and CURRENT_CONTENT is the key string "current_content".
 */
package com.zenbenex.pcradio3;

public class NavigationItems {

	public static final String CURRENT_CONTENT = "current_content";
	public static final int SECTON_SETTINGS = R.id.menu_item_settings;
	public static final int CHANNEL_SORTING = 0;
	public static final int GENRE_FILTER = 1;
	public static final int SUB_GENRE_FILTER = 2;
	public static final int COUNTRY_FILTER = 3;
	public static final int CITY_FILTER= 4;
	public static final int APPEARANCE = 5;
	public static final int SECTON_ALARM_CLOCK = R.id.menu_item_alarm_clock;
	public static final int SECTON_TRACKS = R.id.menu_item_tracks;
	public static final int SECTON_RADIO = R.id.menu_item_radio;
	public static final int SECTON_EXIT = R.id.menu_item_exit;
	
}

/*
 * Callback a host sets to learn which premium plan, year or month, was clicked.
 */
package com.zenbenex.pcradio3.fragments.premium;

public interface PremiumDialog$PremiumClickListener {
	public void onYearClick();
	public void onMonthClick();
}

/*
 * Back and options callbacks that PlayerBaseActivity implements for the player screen.
 */
package com.zenbenex.pcradio3.activities;

public interface PlayerNavigationListener {
    void onBackClick();
    void onOptionsClick();
}

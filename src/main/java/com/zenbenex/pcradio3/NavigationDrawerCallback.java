/*
 * Callback receiving the position of a selected drawer item.
 */
package com.zenbenex.pcradio3;

public interface NavigationDrawerCallback {
    void onNavigationDrawerItemSelected(int position);
}

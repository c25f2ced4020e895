/*
 * Callback receiving the number of a selected navigation item.
 */
package com.zenbenex.pcradio3;

public interface NavigationCallback {
    void onNavigationItemSelected(int number);
}

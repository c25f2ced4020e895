/*
 * Callback that receives an integer mode each time a change is reported.
 */
package com.garrorel.pcradio.service;

public interface MyOnModeChangedListener {
    void onModeChanged(int mode);
}

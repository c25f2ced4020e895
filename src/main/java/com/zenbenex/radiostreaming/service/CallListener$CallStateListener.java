/*
 * Callbacks for the idle, off-hook and ringing call states.
 */
package com.zenbenex.radiostreaming.service;

public interface CallListener$CallStateListener {
    void onIdle();
    void onOffHook();
    void onCall();
}

/*
 * PhoneStateListener that turns call state codes into named callbacks on the wrapped listener.
 * MultyService builds one for each player handler.
 */
package com.zenbenex.radiostreaming.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallListener extends PhoneStateListener {

    CallListener$CallStateListener callStateListener;

    public CallListener(CallListener$CallStateListener callStateListener) {
        this.callStateListener = callStateListener;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {

        // IDLE goes to onIdle, OFFHOOK to onOffHook and RINGING to onCall. Other codes are
        // ignored. The phone number is never passed on.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                callStateListener.onIdle();
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                callStateListener.onOffHook();;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                callStateListener.onCall();
                break;
            default:
                break;
        }
        // The base implementation runs after the callback.
        super.onCallStateChanged(state, incomingNumber);
    }
}

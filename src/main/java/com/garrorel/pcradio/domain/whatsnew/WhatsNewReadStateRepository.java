/*
 * Declares how the acknowledged release version code is stored: suspending writes to acknowledge a
 * code or to set one when absent, and a Flow of the acknowledged code.
 */
package com.garrorel.pcradio.domain.whatsnew;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface WhatsNewReadStateRepository {
    Object acknowledgeVersionCode(int versionCode, Continuation<? super Unit> continuation);

    Object initializeVersionCodeIfAbsent(int versionCode, Continuation<? super Unit> continuation);

    Flow<Integer> observeAcknowledgedVersionCode();
}

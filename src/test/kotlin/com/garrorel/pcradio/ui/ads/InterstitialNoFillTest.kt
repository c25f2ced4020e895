/*
 * Checks that an interstitial ad request which gets no fill lets a route change go ahead with no
 * ad shown. The test wires a real InterstitialAdManager to the app's full-screen ad playback
 * sessions, to a state store that already has two browse transitions, and to an ad unit repository
 * forced to AdMob. onStart on the process lifecycle owner starts the load, and idling the main
 * looper lets the SDK's no-fill answer arrive before the show attempt. The test then expects three
 * things: tryShowBeforeRouteChange returns false, its continuation is never run, and the playback
 * observer sees no pause or resume.
 */
package com.garrorel.pcradio.ui.ads

import android.app.Activity
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.ads.AdUnitIdsRepositoryImpl
import com.garrorel.pcradio.data.ads.InterstitialAdStateStore
import com.garrorel.pcradio.domain.ads.AdProviderKind
import com.garrorel.pcradio.domain.ads.AdUnitIdsRepository
import com.garrorel.pcradio.domain.ads.GetInterstitialAdUnitIdUseCase
import com.garrorel.pcradio.domain.player.FullScreenAdPlaybackSessions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class InterstitialNoFillTest {
    @Test
    fun anInterstitialThatNeverFillsLeavesNavigationAndPlaybackAlone() {
        val app = RuntimeEnvironment.getApplication() as PCRadioApp
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val playbackEvents = mutableListOf<String>()
        // The observer records every ad start and finish, so an empty list at the end proves the
        // manager never paused playback.
        app.fullScreenAdPlaybackSessions.attach(object : FullScreenAdPlaybackSessions.Observer {
            override fun onAdStarted() { playbackEvents += "paused" }
            override fun onAdFinished(recoveryAllowed: Boolean) { playbackEvents += "resumed" }
        })
        // The transitions are recorded before the manager reads the store, so that pacing is not
        // what refuses the show. The log check at the end confirms which reason was logged.
        val stateStore = InterstitialAdStateStore(app).apply {
            recordBrowseRouteTransition()
            recordBrowseRouteTransition()
        }
        // Every member is delegated to the real repository built on the app's geo repository. Only
        // the provider and the interstitial unit id are overridden, so the AdMob path is taken
        // with this id.
        val adUnitIds = object : AdUnitIdsRepository by AdUnitIdsRepositoryImpl(app.adGeoRepository) {
            override val currentProvider = AdProviderKind.ADMOB
            override val interstitialAdUnitId = "ADMOB_INTERSTITIAL_AD_UNIT_ID"
        }
        // The activity is passed as a lambda, so the manager reads it at the moment it needs one.
        val manager = InterstitialAdManager(app, { activity }, stateStore, GetInterstitialAdUnitIdUseCase(adUnitIds))
        // The process comes to the foreground: the manager requests an ad, and the SDK answers no fill.
        manager.onStart(ProcessLifecycleOwner.get())
        shadowOf(Looper.getMainLooper()).idle()

        var continued = 0
        val adShown = manager.tryShowBeforeRouteChange("home", "favorites") { continued++ }

        // The caller navigates at once; the manager keeps no callback and playback is never paused.
        assertFalse(adShown)
        // Idling again after the refusal gives any posted callback the chance to run, so a zero
        // count below means the continuation was dropped rather than still queued.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, continued)
        assertTrue(playbackEvents.isEmpty())
        // It was the missing fill that stopped the show, not the pacing rules.
        assertTrue(ShadowLog.getLogsForTag("RS_ADS").any { it.msg.endsWith("reason=ad_not_ready") })
    }
}

/*
 * Checks that an AdMob rewarded ad that gets no fill makes showRewardedAd answer AdUnavailable as
 * soon as the load fails. onStart starts the load. The call runs in a coroutine on the Unconfined
 * dispatcher, so it runs on the test thread until it first suspends. Idling the main looper
 * delivers the SDK's failure, which resumes the coroutine with its result.
 */
package com.garrorel.pcradio.ui.ads

import android.app.Activity
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import com.garrorel.pcradio.domain.ads.RewardedAdFreeAccessResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RewardedNoFillTest {
    @Test
    fun anAdMobRewardedAdThatNeverFillsAnswersAtOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = AdMobRewardedAdFreeAccessAdManager(
            RuntimeEnvironment.getApplication(), { activity }, "ADMOB_REWARDED_AD_UNIT_ID", null, "test", { true },
        )
        manager.onStart(ProcessLifecycleOwner.get())
        var result: RewardedAdFreeAccessResult? = null
        // result stays null until the suspended call resumes, so a null at the assert would mean
        // the manager never answered.
        CoroutineScope(Dispatchers.Unconfined).launch { result = manager.showRewardedAd() }
        // The ad is requested, the SDK answers no fill, and the user hears so at once.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(RewardedAdFreeAccessResult.AdUnavailable, result)
    }
}

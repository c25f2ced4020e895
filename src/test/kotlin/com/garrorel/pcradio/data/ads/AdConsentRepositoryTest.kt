/*
 * Checks that AdConsentRepositoryImpl asks for consent only when its activity lambda returns an
 * activity, and that the outcome is both returned and kept in a DataStore read back by
 * observeConsentState. The DataStore runs on its own IO scope, cancelled at the end of the test.
 * In this environment the outcome is NOT_REQUIRED with ads allowed at once.
 */
package com.garrorel.pcradio.data.ads

import android.app.Activity
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import com.garrorel.pcradio.domain.ads.AdConsentError
import com.garrorel.pcradio.domain.ads.AdConsentResult
import com.garrorel.pcradio.domain.ads.AdConsentStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdConsentRepositoryTest {
    @Test
    fun consentIsAskedOnlyWithAForegroundActivityAndTheAnswerIsKept() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val dataStore = PreferenceDataStoreFactory.create(scope = scope) {
            // DataStore allows only one active instance per file in a process, so this file name
            // must not be reused by another live DataStore in the run.
            context.preferencesDataStoreFile("ad_consent_test")
        }
        var activity: Activity? = null
        // The lambda is read on each request, so assigning activity later changes what the next
        // requestConsent sees.
        val repository = AdConsentRepositoryImpl(context, dataStore, { activity }, scope)

        assertEquals(AdConsentResult.Failure(AdConsentError.ActivityNotAvailable), repository.requestConsent())

        // setup drives the activity through create, start and resume, putting it in the
        // foreground.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val state = (repository.requestConsent() as AdConsentResult.Success).state
        assertEquals(AdConsentStatus.NOT_REQUIRED, state.status)
        assertTrue(state.canRequestAds && state.isAdsAvailableNow)
        // The flow's first value equals the returned state, showing the outcome was persisted.
        assertEquals(state, repository.observeConsentState().first())
        // Cancelling the scope stops the DataStore's coroutines so they do not outlive the test.
        scope.cancel()
    }
}

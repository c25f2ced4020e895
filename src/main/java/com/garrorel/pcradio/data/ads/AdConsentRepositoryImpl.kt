/*
 * Runs the consent flow of Google's User Messaging Platform (UMP) and mirrors each outcome into
 * DataStore preferences, which observeConsentState reads back as a Flow. requestConsent holds a
 * mutex, records the first-launch timestamp, then needs a foreground Activity and a memory check
 * before it calls requestConsentInternal. requestConsentInternal turns UMP's callbacks into one
 * suspend result. On each callback path a coroutine is launched in scope that reads the live SDK
 * state through mapConsentState, persists it and only then resumes the caller. As a result,
 * observers of the Flow see the new state before requestConsent returns.
 */
package com.garrorel.pcradio.data.ads

import android.app.Activity
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.garrorel.pcradio.data.premium.ForegroundActivityProvider
import com.garrorel.pcradio.domain.ads.AdConsentError
import com.garrorel.pcradio.domain.ads.AdConsentRepository
import com.garrorel.pcradio.domain.ads.AdConsentResult
import com.garrorel.pcradio.domain.ads.AdConsentState
import com.garrorel.pcradio.domain.ads.AdConsentStatus
import com.garrorel.pcradio.util.AdSdkMemoryGuard
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Оркестратор UMP-consent flow.
 *
 * Последовательность:
 * 1. Запрашивает обновление consent-информации у [consentInformation]
 * 2. Если требуется и форма доступна — показывает её
 * 3. Мапит результат в [AdConsentResult] и персистит в [DataStore]
 *
 * Параллельные вызовы сериализуются через [requestMutex].
 */
class AdConsentRepositoryImpl(
    appContext: Context,
    private val dataStore: DataStore<Preferences>,
    private val activityProvider: ForegroundActivityProvider,
    private val scope: CoroutineScope,
) : AdConsentRepository {

    /**
     * Obtained once and reused. mapConsentState reads this same object after every callback, so
     * the persisted state is whatever the SDK holds at that moment.
     */
    private val consentInformation = UserMessagingPlatform.getConsentInformation(appContext)
    /**
     * Held for the whole requestConsent call, including the suspension until a UMP callback
     * resumes it. A second caller therefore waits for the first flow to finish. The Mutex is not
     * reentrant, so requestConsent must not be called from inside itself.
     */
    private val requestMutex = Mutex()

    /**
     * Stores the enum name written by persistState, which AdConsentStatus.fromValue decodes on
     * read. Renaming any of these key strings leaves previously stored values unread.
     */
    private val statusKey = stringPreferencesKey("ad_consent_status")
    private val canRequestAdsKey = booleanPreferencesKey("ad_consent_can_request_ads")
    private val formAvailableKey = booleanPreferencesKey("ad_consent_form_available")
    private val privacyOptionsRequiredKey = booleanPreferencesKey("ad_consent_privacy_options_required")
    private val lastUpdatedAtKey = longPreferencesKey("ad_consent_last_updated_at")
    /**
     * Written only when the stored value is missing or not positive, or by persistState with a
     * positive value. A real stored timestamp is therefore never replaced.
     */
    private val firstAppLaunchAtKey = longPreferencesKey("ad_consent_first_app_launch_at")

    /**
     * The launch is not awaited, so early observers may see 0 until this write lands.
     * requestConsent calls ensureFirstAppLaunchTimestamp again and does not depend on this
     * finishing.
     */
    init {
        // Фиксируем время первого запуска приложения
        scope.launch { ensureFirstAppLaunchTimestamp(System.currentTimeMillis()) }
    }

    /**
     * With nothing persisted, status comes from a null value and canRequestAds is false, so
     * isAdsAvailableNow stays false. For example, a stored timestamp of 1000 with canRequestAds
     * false gives isAdsAvailableSinceInstall true but isAdsAvailableNow false. installedAtMillis
     * and firstAppLaunchAtMillis always carry the same value, and isAfterConsentFormDismissed is
     * always false here.
     */
    override fun observeConsentState(): Flow<AdConsentState> = dataStore.data.map { preferences ->
        val firstAppLaunchAtMillis = preferences[firstAppLaunchAtKey] ?: 0L
        val canRequestAds = preferences[canRequestAdsKey] ?: false
        val adsAvailableSinceInstall = isAdsAvailableSinceInstall(firstAppLaunchAtMillis)
        val status = AdConsentStatus.fromValue(preferences[statusKey])
        AdConsentState(
            status = status,
            canRequestAds = canRequestAds,
            isFormAvailable = preferences[formAvailableKey] ?: false,
            isPrivacyOptionsRequired = preferences[privacyOptionsRequiredKey] ?: false,
            lastUpdatedAtMillis = preferences[lastUpdatedAtKey] ?: 0L,
            installedAtMillis = firstAppLaunchAtMillis,
            firstAppLaunchAtMillis = firstAppLaunchAtMillis,
            isAdsAvailableSinceInstall = adsAvailableSinceInstall,
            isAfterConsentFormDismissed = false,
            isAdsAvailableNow = adsAvailableSinceInstall && canRequestAds,
            consentDecided = isConsentDecided(status)
        )
    }

    /**
     * The early returns inside withLock still release the mutex. Only the SDK path below persists
     * new consent state.
     */
    override suspend fun requestConsent(): AdConsentResult = requestMutex.withLock {
            val now = System.currentTimeMillis()
            ensureFirstAppLaunchTimestamp(now)

            // UMP требует Activity для отображения consent-формы
            val activity = activityProvider.activity
                ?: return AdConsentResult.Failure(AdConsentError.ActivityNotAvailable)

            // When this check fails, the SDK is never contacted and nothing is persisted apart
            // from the timestamp.
            if (!AdSdkMemoryGuard.canStartOperation("RS_ADS", "UMP consent request")) {
                return AdConsentResult.Failure(
                    AdConsentError.Unexpected("Skipped consent request due to low memory")
                )
            }

            // Catching Throwable turns anything thrown by the request, including while it is
            // suspended, into Unexpected carrying the throwable's message, which may be null.
            try {
                requestConsentInternal(activity)
            } catch (t: Throwable) {
                // Перехватываем любой Throwable, а не только Exception
                AdConsentResult.Failure(AdConsentError.Unexpected(t.message))
            }
        }

    /**
     * Запрашивает обновление consent-информации и при необходимости показывает форму.
     */
    private suspend fun requestConsentInternal(activity: Activity): AdConsentResult = suspendCancellableCoroutine { continuation ->
            val params = ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build()

            // Each listener below resumes the continuation only from a coroutine in scope, after
            // persisting. The isActive checks skip the resume if the caller was cancelled or
            // already resumed.
            consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                object : ConsentInformation.OnConsentInfoUpdateSuccessListener {
                    // A second memory check guards loading the form. If it fails, the freshly
                    // updated SDK state is still persisted, so the info update is not lost, and a
                    // Failure is returned instead of showing the form.
                    override fun onConsentInfoUpdateSuccess() {
                        // Проверяем память перед показом формы.
                        if (!AdSdkMemoryGuard.canStartOperation("RS_ADS", "UMP consent form")) {
                            // The time is captured on the callback before the launch, so
                            // lastUpdatedAtMillis reflects when the callback fired, not when the
                            // coroutine ran.
                            val now = System.currentTimeMillis()
                            scope.launch {
                                val firstLaunchAt = ensureFirstAppLaunchTimestamp(now)
                                val currentState = mapConsentState(consentInformation, now, firstLaunchAt)
                                persistState(currentState)
                                if (continuation.isActive) {
                                    continuation.resume(
                                        AdConsentResult.Failure(
                                            AdConsentError.Unexpected("Skipped consent form due to low memory")
                                        )
                                    )
                                }
                            }
                            // Leaves the success callback without loading any form. The launched
                            // coroutine above is then the only thing that resumes the caller.
                            return
                        }

                        // UserMessagingPlatform сам решает — показывать ли форму
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            activity,
                            object : ConsentForm.OnConsentFormDismissedListener {
                                // The state is read only after this listener fires, so it includes
                                // any choice made in the form. resolveFormResult then decides
                                // Success or FormFailed from formError.
                                override fun onConsentFormDismissed(formError: FormError?) {
                                    val now = System.currentTimeMillis()
                                    scope.launch {
                                        val firstLaunchAt = ensureFirstAppLaunchTimestamp(now)
                                        val currentState = mapConsentState(consentInformation, now, firstLaunchAt)
                                        persistState(currentState)
                                        // Guarding with isActive keeps the resume to at most once
                                        // for this continuation.
                                        if (continuation.isActive) {
                                            continuation.resume(resolveFormResult(currentState, formError))
                                        }
                                    }
                                }
                            }
                        )
                    }
                },
                object : ConsentInformation.OnConsentInfoUpdateFailureListener {
                    // Even when the update fails, the SDK's current cached state is persisted with
                    // a new lastUpdatedAtMillis before RequestFailed is returned.
                    override fun onConsentInfoUpdateFailure(formError: FormError) {
                        val now = System.currentTimeMillis()
                        scope.launch {
                            val firstLaunchAt = ensureFirstAppLaunchTimestamp(now)
                            val currentState = mapConsentState(consentInformation, now, firstLaunchAt)
                            persistState(currentState)
                            if (continuation.isActive) {
                                continuation.resume(resolveRequestFailure(formError))
                            }
                        }
                    }
                }
            )
        }

    /**
     * Маппит результат закрытия consent-формы:
     * - без ошибки → Success с текущим состоянием;
     * - с ошибкой → Failure с кодом и сообщением ошибки.
     */
    private fun resolveFormResult(
        state: AdConsentState,
        formError: FormError?
    ): AdConsentResult {
        // A null formError gives Success wrapping the state that was just persisted. Any error
        // gives FormFailed, although that same state has already been written.
        return if (formError == null) {
            AdConsentResult.Success(state)
        } else {
            AdConsentResult.Failure(AdConsentError.FormFailed(formError.errorCode, formError.message))
        }
    }

    /**
     * Kept separate from FormFailed so callers can tell a failed info update from a failed form.
     */
    private fun resolveRequestFailure(formError: FormError): AdConsentResult {
        return AdConsentResult.Failure(
            AdConsentError.RequestFailed(formError.errorCode, formError.message)
        )
    }

    /**
     * Возвращает сохранённый timestamp первого запуска. Если его нет (или он не положительный) —
     * сохраняет и возвращает [fallbackFirstAppLaunchAtMillis].
     */
    private suspend fun ensureFirstAppLaunchTimestamp(fallbackFirstAppLaunchAtMillis: Long): Long {
        // The var is assigned inside the edit transform, so the returned value is the one the
        // transaction settled on. For example, a stored 0 with a fallback of 5000 writes and
        // returns 5000, while a stored 1200 returns 1200.
        var firstAppLaunchAtMillis = fallbackFirstAppLaunchAtMillis
        dataStore.edit { preferences ->
            val existing = preferences[firstAppLaunchAtKey]
            // Values that are not positive, such as 0 or -1, are treated as missing and replaced
            // by the fallback.
            if (existing == null || existing <= 0L) {
                firstAppLaunchAtMillis = fallbackFirstAppLaunchAtMillis
                preferences[firstAppLaunchAtKey] = fallbackFirstAppLaunchAtMillis
            } else {
                firstAppLaunchAtMillis = existing
            }
        }
        return firstAppLaunchAtMillis
    }

    /**
     * Any positive timestamp counts. Once the first-launch time is stored, this flag is true
     * regardless of consent status.
     */
    private fun isAdsAvailableSinceInstall(firstAppLaunchAtMillis: Long): Boolean = firstAppLaunchAtMillis > 0L

    /**
     * Only OBTAINED and NOT_REQUIRED count as decided. REQUIRED and UNKNOWN count as undecided.
     */
    private fun isConsentDecided(status: AdConsentStatus): Boolean =
        status == AdConsentStatus.OBTAINED || status == AdConsentStatus.NOT_REQUIRED

    /**
     * All fields are written in one edit, so observers never see a mix of old and new values. The
     * derived flags (isAdsAvailableSinceInstall, isAdsAvailableNow, consentDecided) are not
     * stored, and observeConsentState recomputes them from the raw values.
     */
    private suspend fun persistState(state: AdConsentState) {
        dataStore.edit { preferences ->
            preferences[statusKey] = state.status.name
            preferences[canRequestAdsKey] = state.canRequestAds
            preferences[formAvailableKey] = state.isFormAvailable
            preferences[privacyOptionsRequiredKey] = state.isPrivacyOptionsRequired
            preferences[lastUpdatedAtKey] = state.lastUpdatedAtMillis
            // Skipping values that are not positive means a zero timestamp in the state can never
            // overwrite a stored first-launch time.
            if (state.firstAppLaunchAtMillis > 0L) {
                preferences[firstAppLaunchAtKey] = state.firstAppLaunchAtMillis
            }
        }
    }

    /**
     * The parameter shadows the field of the same name. Every caller passes the field, and the
     * values are read live from the SDK at call time.
     */
    private fun mapConsentState(
        consentInformation: ConsentInformation,
        updatedAtMillis: Long,
        firstAppLaunchAtMillis: Long
    ): AdConsentState {
        val canRequestAds = consentInformation.canRequestAds()
        val adsAvailableSinceInstall = isAdsAvailableSinceInstall(firstAppLaunchAtMillis)
        val status = mapConsentStatus(consentInformation.consentStatus)

        return AdConsentState(
            status = status,
            canRequestAds = canRequestAds,
            isFormAvailable = consentInformation.isConsentFormAvailable,
            isPrivacyOptionsRequired =
                consentInformation.privacyOptionsRequirementStatus ==
                    ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED,
            lastUpdatedAtMillis = updatedAtMillis,
            installedAtMillis = firstAppLaunchAtMillis,
            firstAppLaunchAtMillis = firstAppLaunchAtMillis,
            isAdsAvailableSinceInstall = adsAvailableSinceInstall,
            isAfterConsentFormDismissed = false,
            isAdsAvailableNow = adsAvailableSinceInstall && canRequestAds,
            consentDecided = isConsentDecided(status)
        )
    }

    /**
     * Any code other than the three listed, including the SDK's own unknown status, maps to
     * UNKNOWN, which isConsentDecided treats as undecided.
     */
    private fun mapConsentStatus(status: Int): AdConsentStatus = when (status) {
        ConsentInformation.ConsentStatus.NOT_REQUIRED -> AdConsentStatus.NOT_REQUIRED
        ConsentInformation.ConsentStatus.REQUIRED -> AdConsentStatus.REQUIRED
        ConsentInformation.ConsentStatus.OBTAINED -> AdConsentStatus.OBTAINED
        else -> AdConsentStatus.UNKNOWN
    }
}

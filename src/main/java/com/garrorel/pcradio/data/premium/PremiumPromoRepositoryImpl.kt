/*
 * Stores the premium promo's dismissal count and hide-until time in a DataStore, and leaves the
 * rules to ResolvePremiumPromoPolicyUseCase. Observing and postponing both first run a one-time
 * initialization for version 191. That step seeds the history from the stored values and the
 * install or update timestamps, then records the version so later calls skip it. postpone reads
 * and rewrites the history inside one edit transaction, so the policy result is applied
 * atomically.
 */
package com.garrorel.pcradio.data.premium

import android.content.Context

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey

import com.garrorel.pcradio.domain.premium.PremiumPromoHistory
import com.garrorel.pcradio.domain.premium.PremiumPromoRepository
import com.garrorel.pcradio.domain.premium.ResolvePremiumPromoPolicyUseCase

import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

internal class PremiumPromoRepositoryImpl(context: Context) : PremiumPromoRepository {
    private val appContext = context.applicationContext
    private val store = appContext.premiumPromoStore
    /**
     * Package info is looked up once, on first use. A failed lookup gives null, which
     * initializeVersion treats as a fresh install dated now.
     */
    private val installation by lazy {
        runCatching {
            appContext.packageManager.getPackageInfo(appContext.packageName, 0)
        }.getOrNull()
    }
    private val initializedVersion = intPreferencesKey("initialized_version")
    private val dismissals = intPreferencesKey("dismissals")
    private val hiddenUntil = longPreferencesKey("hidden_until")
    private val policy = ResolvePremiumPromoPolicyUseCase()

    /**
     * onStart runs the initialization before collection begins, so the first emitted history
     * already reflects it. Missing values read as 0.
     */
    override fun observeHistory() = store.data.onStart { initializeVersion() }.map {
        PremiumPromoHistory(
            dismissals = it[dismissals] ?: 0,
            hiddenUntilMillis = it[hiddenUntil] ?: 0L,
        )
    }

    override suspend fun postpone(openedPlans: Boolean, nowMillis: Long) {
        initializeVersion()
        // Reading and writing inside the same edit block keeps concurrent postpones from
        // overwriting each other's dismissal counts.
        store.edit { preferences ->
            val updated = policy.postpone(
                history = PremiumPromoHistory(
                    dismissals = preferences[dismissals] ?: 0,
                    hiddenUntilMillis = preferences[hiddenUntil] ?: 0L,
                ),
                openedPlans = openedPlans,
                nowMillis = nowMillis,
            )
            preferences[dismissals] = updated.dismissals
            preferences[hiddenUntil] = updated.hiddenUntilMillis
        }
    }

    private suspend fun initializeVersion() {
        store.edit { preferences ->
            // Stored history has already been initialized for this version
            if ((preferences[initializedVersion] ?: -1) >= 191) return@edit
            val installationInfo = installation
            val updated = policy.initializeVersion(
                history = PremiumPromoHistory(
                    dismissals = preferences[dismissals] ?: 0,
                    hiddenUntilMillis = preferences[hiddenUntil] ?: 0L,
                ),
                previousVersion = preferences[initializedVersion],
                currentVersion = 191,
                isUpdate = installationInfo != null &&
                    installationInfo.lastUpdateTime > installationInfo.firstInstallTime,
                installedAtMillis = installationInfo?.firstInstallTime?.takeIf { it > 0L }
                    ?: System.currentTimeMillis(),
            )
            preferences[dismissals] = updated.dismissals; preferences[hiddenUntil] = updated.hiddenUntilMillis
            // Recording 191 makes the guard at the top of this block return early on every later
            // call.
            preferences[initializedVersion] = 191
        }
    }
}

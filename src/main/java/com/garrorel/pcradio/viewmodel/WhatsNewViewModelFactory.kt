/*
 * Assembles a WhatsNewViewModel by hand. It builds a release repository from the application
 * context and an XML parser, and one DataStore-backed read-state repository that the initialize,
 * observe and mark use cases all share. The current version code is fixed here. Whether the app
 * was updated rather than freshly installed is read from the package install times.
 */
package com.garrorel.pcradio.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.garrorel.pcradio.data.preferences.whatsNewPreferencesDataStore
import com.garrorel.pcradio.data.whatsnew.LocalWhatsNewRepository
import com.garrorel.pcradio.data.whatsnew.WhatsNewReadStateRepositoryImpl
import com.garrorel.pcradio.data.whatsnew.WhatsNewXmlParser
import com.garrorel.pcradio.domain.whatsnew.GetWhatsNewReleasesUseCase
import com.garrorel.pcradio.domain.whatsnew.InitializeWhatsNewReadStateUseCase
import com.garrorel.pcradio.domain.whatsnew.MarkWhatsNewAsReadUseCase
import com.garrorel.pcradio.domain.whatsnew.ObserveWhatsNewUnreadUseCase

class WhatsNewViewModelFactory(
    private val appContext: Context,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class fails here, which is what lets the result be cast to T below.
        if (!modelClass.isAssignableFrom(WhatsNewViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }

        val whatsNewRepository = LocalWhatsNewRepository(
            appContext = appContext.applicationContext,
            xmlParser = WhatsNewXmlParser(),
        )

        val readStateRepository = WhatsNewReadStateRepositoryImpl(
            dataStore = appContext.applicationContext.whatsNewPreferencesDataStore,
        )

        return WhatsNewViewModel(
            getWhatsNewReleasesUseCase = GetWhatsNewReleasesUseCase(whatsNewRepository),
            initializeWhatsNewReadStateUseCase = InitializeWhatsNewReadStateUseCase(readStateRepository),
            observeWhatsNewUnreadUseCase = ObserveWhatsNewUnreadUseCase(readStateRepository),
            markWhatsNewAsReadUseCase = MarkWhatsNewAsReadUseCase(readStateRepository),
            currentVersionCode = 191,
            isUpdatedInstallation = appContext.applicationContext.isUpdatedInstallation(),
        ) as T
    }

    /**
     * Example: on a fresh install the two times are equal, so this yields false; after an update
     * the later lastUpdateTime yields true.
     */
    private fun Context.isUpdatedInstallation(): Boolean =
        runCatching {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            packageInfo.lastUpdateTime > packageInfo.firstInstallTime
        }.getOrDefault(false)
}

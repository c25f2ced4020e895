/*
 * Chooses the station the player shows when the app starts and decides whether it starts playing.
 * loadLastStation runs its whole body inside RunStartupStationOnceUseCase. It first settles the
 * autoplay flag, then reuses any station the player already holds. Otherwise it hands
 * ResolveStartupStationUseCase lambdas that look up a station by id, find a country id, pick a
 * top-rated station for that country, and save a chosen id. A resolved station is pushed to every
 * widget style and then either played or only selected. playRestoredStationIfAutoplayEnabled
 * applies the same autoplay rule to a station that is already present.
 */
package com.garrorel.pcradio.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.preference.PreferenceManager
import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.domain.settings.GetAutoplaySettingUseCase
import com.garrorel.pcradio.domain.settings.GetDefaultCountryUseCase
import com.garrorel.pcradio.domain.startup.ResolveStartupStationUseCase
import com.garrorel.pcradio.domain.startup.RunStartupStationOnceUseCase
import com.garrorel.pcradio.domain.startup.ShouldAutoplayRestoredStartupStationUseCase
import com.garrorel.pcradio.getStoreCreativeFixedStationId
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.ui.widget.PlayerWidgetUpdater
import com.garrorel.pcradio.util.AppLog
import java.util.Locale
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

class MainViewModel(
    val historyRepository: HistoryRepository,
    val stationRepository: StationRepository,
    val radioPlayerViewModel: RadioPlayerViewModel,
    private val getAutoplaySettingUseCase: GetAutoplaySettingUseCase,
    private val getDefaultCountryUseCase: GetDefaultCountryUseCase
) : ViewModel() {

    private val runStartupStationOnceUseCase = RunStartupStationOnceUseCase()
    private val resolveStartupStationUseCase = ResolveStartupStationUseCase()
    private val shouldAutoplayRestoredStartupStationUseCase = ShouldAutoplayRestoredStartupStationUseCase()

    /**
     * Восстанавливает последнюю использованную радиостанцию при запуске приложения
     */
    suspend fun loadLastStation(context: Context) {
        runStartupStationOnceUseCase.invoke {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            // A non-null result both turns autoplay off and replaces the stored last-played id
            // below.
            val storeCreativeFixedStationId = getStoreCreativeFixedStationId(context)
            // A fixed store-creative station never autoplays
            val shouldAutoplay = if (storeCreativeFixedStationId != null) {
                false
            } else {
                getAutoplaySettingUseCase()
            }

            // Stops a cancelled startup before it reads or changes any player state.
            coroutineContext.ensureActive()
            val restoredStation = radioPlayerViewModel.currentStation.value
            AppLog.d(
                "StartupPlayback",
                "Resumed startup: autoplay=$shouldAutoplay restoredStationId=${restoredStation?.id}"
            )
            // A station the player already holds wins, so neither preferences nor the repository
            // are consulted.
            if (restoredStation != null) {
                playRestoredStationIfAutoplayEnabled(shouldAutoplay, restoredStation)
                return@invoke
            }

            // A missing preference reads as 0, and the takeIf below turns 0 or a negative id into
            // null. For example, on a first launch with no fixed id, the resolver gets null
            // instead of 0.
            val lastStationId = storeCreativeFixedStationId
                ?: prefs.getInt("last_played_station_id", 0)
            val startup = resolveStartupStationUseCase.invoke(
                lastStationId.takeIf { it > 0 },
                { stationId: Int ->
                    stationRepository
                        .getStationsByIdsChunked(listOf(stationId))
                        .firstOrNull()
                        ?.toPlayerStateOrNull(null)
                },
                {
                    // The saved default country counts only when its id is positive. Otherwise the
                    // country is looked up by IP with no explicit address and the device language,
                    // and any exception from that lookup becomes null.
                    getDefaultCountryUseCase()?.id?.takeIf { it > 0 }
                        ?: runCatching {
                            stationRepository.getCountryByIp(ip = null, locale = Locale.getDefault().language).id
                        }.getOrNull()
                },
                { countryId: Int? ->
                    runCatching {
                        // Requests the first page of 30 stations ordered by rating. A null
                        // countryId sends no country filter, and a failed request yields null. The
                        // first station that converts to a player state is chosen, so stations
                        // that cannot convert are skipped.
                        stationRepository.getStationsUniversalByIds(
                            countryIds = countryId?.let { listOf(it) },
                            ordering = "rating",
                            page = 1,
                            pageSize = 30,
                            language = Locale.getDefault().language
                        )
                    }.getOrNull()?.stations
                        ?.asSequence()
                        ?.mapNotNull { it.toPlayerStateOrNull(countryId) }
                        ?.firstOrNull()
                },
                { stationId: Int ->
                    prefs.edit().putInt("last_played_station_id", stationId).apply()
                }
            )

            // Checked again because resolving may have involved slow repository calls during which
            // the startup was cancelled.
            coroutineContext.ensureActive()
            if (startup == null) return@invoke

            // Re-read because the player may have gained a station while resolving ran. That
            // station then takes precedence over the resolved one.
            val currentStation = radioPlayerViewModel.currentStation.value
            if (currentStation != null) {
                playRestoredStationIfAutoplayEnabled(shouldAutoplay, currentStation)

            } else {
                // Each of the six widget variants gets the resolved station with the same false
                // flag before playback is dispatched.
                PlayerWidgetUpdater.updateFromStation(
                    context,
                    startup,
                    false,
                )
                PlayerWidgetUpdater.updateLightFromStation(
                    context,
                    startup,
                    false
                )
                PlayerWidgetUpdater.updateDarkFromStation(
                    context,
                    startup,
                    false
                )
                PlayerWidgetUpdater.updateBlackFromStation(
                    context,
                    startup,
                    false
                )
                PlayerWidgetUpdater.updateTransparentFromStation(
                    context,
                    startup,
                    false
                )
                PlayerWidgetUpdater.updateArtworkFromStation(
                    context,
                    startup,
                    false
                )
                if (shouldAutoplay) {
                    AppLog.d("StartupPlayback", "Dispatch startup playback: stationId=${startup.id}")
                    radioPlayerViewModel.playStation(startup)
                } else {
                    // Without autoplay the station is only selected, so it is shown but not
                    // started.
                    radioPlayerViewModel.selectStation(startup)
                }
            }
        }
    }

    fun playRestoredStationIfAutoplayEnabled(
        autoplayEnabled: Boolean,
        station: StationPlayerState
    ) {
        // The use case weighs the autoplay flag, whether the player is already playing, and the
        // station URL. When it declines, nothing is dispatched.
        if (!shouldAutoplayRestoredStartupStationUseCase.invoke(
                autoplayEnabled,
                radioPlayerViewModel.isPlaying.value,
                station.url
            )
        ) {
            return
        }
        AppLog.d("StartupPlayback", "Dispatch restored playback: stationId=${station.id}")
        radioPlayerViewModel.playStation(station)
    }
}

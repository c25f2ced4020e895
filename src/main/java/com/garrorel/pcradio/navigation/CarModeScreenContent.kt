/*
 * Builds the car mode screen from the shared RadioPlayerViewModel. Its state flows are collected
 * into Compose state and combined into display values, such as the resolved track title, artwork
 * visibility and play button loading state. These go to CarModeScreen together with callbacks that
 * act on the same player. Carousel logic runs in a PlayerCarouselViewModel built over the station,
 * history, favourites and settings repositories. Voice search goes from a click, through an
 * availability check, to a recognizer activity, and its first result becomes a car_search route.
 * playAlarmStation is a separate helper that starts an alarm station on the player.
 */
package com.garrorel.pcradio.navigation

import android.app.Activity.RESULT_OK
import android.content.Context
import android.net.Uri
import android.speech.RecognizerIntent
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.db.AppDatabase
import com.garrorel.pcradio.data.player.StationNavigationRepositoryImpl
import com.garrorel.pcradio.domain.alarm.AlarmStation
import com.garrorel.pcradio.domain.filter.FilterPanelVisibilityRepository
import com.garrorel.pcradio.domain.location.LocationFilterRepository
import com.garrorel.pcradio.domain.player.ResolveCarModeTrackTitleUseCase
import com.garrorel.pcradio.domain.player.ResolveTrackArtworkQueryUseCase
import com.garrorel.pcradio.domain.settings.DefaultCountry
import com.garrorel.pcradio.domain.voice.ResolveVoiceSearchAvailabilityUseCase
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.shouldDisplayTrackArtwork
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.ui.ads.suppressReturnAds
import com.garrorel.pcradio.ui.player.buildAlarmStationPreviewState
import com.garrorel.pcradio.ui.player.PlayerCarouselViewModel
import com.garrorel.pcradio.ui.player.PlayerCarouselViewModelFactory
import com.garrorel.pcradio.ui.player.RadioPlayerPlaybackController
import com.garrorel.pcradio.ui.screens.carmode.CarModeScreen
import com.garrorel.pcradio.ui.screens.carmode.resolveCarModePlayButtonLoadingState
import com.garrorel.pcradio.ui.voice.VoiceSearchAction
import com.garrorel.pcradio.ui.voice.resolveVoiceSearchAction
import com.garrorel.pcradio.ui.voice.VoiceSearchIntentFactory
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import java.util.Locale

/**
 * An alarm station that yields no preview state is ignored, and playback is not started.
 */
fun playAlarmStation(model: RadioPlayerViewModel, station: AlarmStation) {
    // The player receives only the built StationPlayerState and never the AlarmStation itself.
    val previewState = buildAlarmStationPreviewState(station)
    if (previewState != null) {
        model.playStation(previewState)
    }
}

// Car mode destination: collects player state and wires playback, voice search and navigation actions.
@Composable
internal fun AnimatedContentScope.carModeScreenContent(
    model: RadioPlayerViewModel,
    app: PCRadioApp,
    controller: NavHostController,
    favoritesModel: FavoriteStationsViewModel,
    historyModel: HistoryViewModel,
    stationRepository: StationRepository,
    locationFilterRepository: LocationFilterRepository,
    filterPanelVisibilityRepository: FilterPanelVisibilityRepository,
    api: PCRadioApi,
    context: Context,
    historyRepository: HistoryRepository,
    database: AppDatabase,
    defaultCountryState: State<DefaultCountry?>,
    backStackEntry: NavBackStackEntry
) {
    // Each collectAsState subscribes while this destination is composed, so a new station emission
    // recomposes the whole screen with it.
    val station by model.currentStation.collectAsState()
    val isPlayingMobile by model.isPlaying.collectAsState()
    // Both playing flows are always collected, so when isCastActive flips, isPlaying can switch at
    // once to the other flow's current value.
    val isPlayingOnCast by model.isPlayingOnCast.collectAsState()
    val isCastActive by model.isCastActive.collectAsState()
    // While casting, the cast playback state decides what the screen shows
    val isPlaying = if (isCastActive) isPlayingOnCast else isPlayingMobile
    // The raw loading flag is not shown directly. It is combined with isPlaying by
    // resolveCarModePlayButtonLoadingState before reaching the play button.
    val loading by model.isStationLoading.collectAsState()
    // One artwork emission feeds both the artwork URL and the display check below, so the two
    // always come from the same state.
    val artwork by model.trackArtworkState.collectAsState()
    // The slider shows this fraction and writes changes back through setPlayerVolumeFraction, so
    // the screen and the player share one volume value.
    val volumeFraction by model.musicVolumeFraction.collectAsState()
    // viewModel() reuses an existing instance for the same owner, so this factory only matters the
    // first time the carousel model is created.
    val carModeViewModelFactory = remember(
        app,
        model
    ) {
        // The playback controller wraps the same model this screen reads, so carousel actions and
        // the play button drive one player. The navigation repository draws on history, favourites
        // and settings.
        PlayerCarouselViewModelFactory(
            repository = stationRepository,
            controller = RadioPlayerPlaybackController(model),
            navigation = StationNavigationRepositoryImpl(
                historyRepository = historyRepository,
                favoriteStationDao = database.favoriteStationDao(),
                stationRepository = stationRepository,
                settingsRepository = app.settingsRepository
            ),
            playbackContext = app.playbackNavigationContextRepository
        )
    }
    // With no explicit owner, viewModel() uses the current local ViewModelStoreOwner, which inside
    // a NavHost destination is the back stack entry. The carousel model therefore lives as long as
    // this entry.
    val carModePlayerViewModel: PlayerCarouselViewModel =
        viewModel(
            factory = carModeViewModelFactory
        )
    // Both use cases are kept across recompositions instead of being rebuilt on every frame.
    val resolveCarModeTrackTitle = remember { ResolveCarModeTrackTitleUseCase() }
    val resolveTrackArtworkQuery = remember { ResolveTrackArtworkQueryUseCase() }
    // Labels are resolved here because stringResource needs composition and the title resolver is
    // a plain call.
    val onAirLabel = stringResource(R.string.car_mode_on_air)
    val startListeningLabel = stringResource(R.string.car_mode_start_listening)
    // Remembered flag shown by CarModeScreen as active search. It is true from the voice search
    // click until the recognizer returns or availability fails.
    var isVoiceSearchActive by remember { mutableStateOf(false) }
    // The launcher must be registered during composition, so it is created here unconditionally
    // and only launched later from the click lambda.
    val voiceSearchLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        isVoiceSearchActive = false
        // Any result, including a cancelled recognizer, has already cleared the active flag above.
        // Only an OK result can lead to navigation.
        if (result.resultCode == RESULT_OK) {
            // Takes only the first recognizer match and collapses each whitespace run to one
            // space, so " rock\n  fm " becomes "rock fm". Missing data or an empty result list
            // yields "" through orEmpty.
            val query = result.data
                ?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                ?.firstOrNull()
                ?.replace(Regex("""\s+"""), " ")
                ?.trim()
                .orEmpty()
            // A blank or missing query leaves the user on the car mode screen with no navigation.
            if (query.isNotBlank()) {
                // The query is encoded so spaces and slashes stay inside one route segment, e.g.
                // "rock fm" becomes "car_search/rock%20fm".
                controller.navigate("car_search/${Uri.encode(query)}")
            }
        }
    }
    // Turns the raw canStartSpeech Boolean into an availability value for
    // resolveVoiceSearchAction. It is remembered like the other use cases.
    val resolveVoiceSearchAvailability = remember { ResolveVoiceSearchAvailabilityUseCase() }
    // Keyed on context and launcher so the lambda holds the current launcher. Locale and
    // availability are read on each click, not once.
    val startVoiceSearch = remember(context, voiceSearchLauncher) {
        {
            // The flag is raised before availability is known, so the unavailable branch below
            // must lower it again.
            isVoiceSearchActive = true
            // The intent is built for the default locale at click time, so a language change
            // applies to the next voice search without recomposition.
            val intent = VoiceSearchIntentFactory.create(Locale.getDefault())
            // The availability check uses this exact intent, so what is checked and what is
            // launched are the same request.
            val canStartSpeech = VoiceSearchIntentFactory.isAvailable(context, intent)
            // The subject is bound to action so that the Unavailable branch can read its
            // messageResId after the smart cast.
            when (
                val action = resolveVoiceSearchAction(
                    availability = resolveVoiceSearchAvailability(canStartSpeech),
                    messageResId = R.string.voice_search_not_supported
                )
            ) {
                VoiceSearchAction.Launch -> {
                    // Called before launch, while this screen is still in front.
                    suppressReturnAds(context, "voice_search")
                    // The recognizer's result comes back to the callback registered above, which
                    // clears isVoiceSearchActive and may navigate.
                    voiceSearchLauncher.launch(intent)
                }

                is VoiceSearchAction.Unavailable -> {
                    // No activity is launched on this path, so the result callback never runs to
                    // clear the flag.
                    isVoiceSearchActive = false
                    // The toast text is looked up from the id carried by the action, through the
                    // same context used for the availability check.
                    Toast.makeText(
                        context,
                        context.getString(action.messageResId),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
    // With no station, or no track title, the title is "".
    val currentTrackTitle = station?.currentTrackTitle.orEmpty()
    // The artwork query is recomputed only when the track title text changes.
    val trackArtworkQuery = remember(currentTrackTitle) {
        // Two tracks with the same title text share one cached query even across a station change.
        // The station id is checked separately in the display decision below.
        resolveTrackArtworkQuery(currentTrackTitle)
    }
    // Recomputed when the station, the derived query or the artwork state changes, so stale
    // artwork is not shown for a new station.
    val shouldDisplayTrackArtworkUi = remember(station?.id, trackArtworkQuery, artwork) {
        shouldDisplayTrackArtwork(
            stationId = station?.id,
            artworkQuery = trackArtworkQuery,
            state = artwork
        )
    }
    // A station picked from the carousel starts with an empty track title and a non-null logo URL.
    CarModeScreen(
        stationLogoUrl = station?.logoUrl.orEmpty(),
        stationName = station?.name.orEmpty(),
        trackTitle = resolveCarModeTrackTitle(
            title = currentTrackTitle,
            isPlaying = isPlaying,
            onAirText = onAirLabel,
            startListeningText = startListeningLabel
        ),
        isPlaying = isPlaying,
        trackArtworkUrl = artwork.artworkUrl,
        shouldDisplayTrackArtwork = shouldDisplayTrackArtworkUi,
        selectedStationId = station?.id,
        playButtonLoading = resolveCarModePlayButtonLoadingState(loading, isPlaying),
        isSearchActive = isVoiceSearchActive,
        playerCarouselViewModel = carModePlayerViewModel,
        musicVolumeFraction = volumeFraction,
        onVolumeChange = model::setPlayerVolumeFraction,
        favoritesViewModel = favoritesModel,
        historyViewModel = historyModel,
        stationRepository = stationRepository,
        locationFilterRepository = locationFilterRepository,
        filterPanelVisibilityRepository = filterPanelVisibilityRepository,
        api = api,
        defaultCountry = defaultCountryState.value,
        onExit = { controller.popBackStack() },
        onPlayPause = model::togglePlayPause,
        onStationClick = { item, playbackContext ->
            model.playStationFromContext(
                StationPlayerState(
                    id = item.id,
                    url = item.streamUrl,
                    logoUrl = item.logoUrl.orEmpty(),
                    name = item.name,
                    currentTrackTitle = ""
                ),
                playbackContext
            )
        },
        onVoiceSearchClick = startVoiceSearch,
        onOpenFavorites = {
            controller.navigate("car_favorites")
        },
        onOpenRecommended = {
            controller.navigate("car_recommended")
        },
        onOpenHistory = {
            controller.navigate("car_history")
        }
    )
}

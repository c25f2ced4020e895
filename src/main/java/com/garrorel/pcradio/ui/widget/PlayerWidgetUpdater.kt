/*
 * Renders the app's home-screen player widgets in six visual styles, each tied to its own provider
 * class, from three sources: the stored widget and playback state, a player broadcast intent, or a
 * live station object. Every entry point launches a coroutine that resolves a PlayerWidgetState,
 * runs it through prepareStateForUpdate to attach or clear track artwork, and hands it to
 * updateWidgets. updateWidgets maps the state to a view state and renders each placed widget of
 * that style. Rendering first does a full update with whatever bitmaps the in-memory caches
 * already hold, then loads the logo and blurred background and patches them in with partial
 * updates. The URL-keyed caches and per-widget maps live in this object and are shared by all
 * styles and coroutines, so they are concurrent or synchronized maps.
 */
package com.garrorel.pcradio.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import coil3.imageLoader
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.allowHardware
import coil3.toBitmap
import com.garrorel.pcradio.MainActivity
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.player.TrackArtworkRepositoryImpl
import com.garrorel.pcradio.domain.player.GetPlayerPlaybackSnapshotUseCase
import com.garrorel.pcradio.domain.player.GetTrackArtworkUrlUseCase
import com.garrorel.pcradio.domain.player.ResolveArtworkUrlSizeUseCase
import com.garrorel.pcradio.domain.player.ResolveTrackArtworkQueryUseCase
import com.garrorel.pcradio.domain.settings.TrackArtworkQuality
import com.garrorel.pcradio.domain.widget.BuildPlayerWidgetStateUseCase
import com.garrorel.pcradio.domain.widget.GetPlayerWidgetStateUseCase
import com.garrorel.pcradio.domain.widget.PlayerWidgetState
import com.garrorel.pcradio.domain.widget.ResolvePlayerWidgetStateUseCase
import com.garrorel.pcradio.domain.widget.SavePlayerWidgetStateUseCase
import com.garrorel.pcradio.player.RadioPlayerService
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.util.AppLog
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

object PlayerWidgetUpdater {

    /**
     * Also called directly by updateFromStation to turn a station and its current track title into
     * widget state.
     */
    internal val buildPlayerWidgetStateUseCase = BuildPlayerWidgetStateUseCase()
    /**
     * Turns a track title into the search query for artwork lookup; prepareStateForUpdate skips
     * all artwork work when it returns null.
     */
    private val resolveTrackArtworkQueryUseCase = ResolveTrackArtworkQueryUseCase()
    /**
     * Rewrites an artwork URL for a pixel size. It is shared with the lookup use case below and is
     * used directly when a state already carries a URL.
     */
    private val resolveArtworkUrlSizeUseCase = ResolveArtworkUrlSizeUseCase()
    /**
     * Built on first use, so the network API is not touched until a track artwork lookup actually
     * runs.
     */
    internal val getTrackArtworkUrlUseCase: GetTrackArtworkUrlUseCase by lazy {
        GetTrackArtworkUrlUseCase(
            TrackArtworkRepositoryImpl(NetworkModule.itunesApi),
            resolveArtworkUrlSizeUseCase
        )
    }

    /**
     * The URL-keyed maps are shared across widgets. The widget-key maps hold what each widget last
     * showed. The two URL-keyed bitmap maps keep only the most recently used images, so artwork
     * from a long session of track changes cannot pile up.
     */
    private val logoBitmapByUrl = recentBitmapsByUrl()
    /**
     * Widget key to the URL of the image last loaded into that widget's logo slot; a match lets a
     * render treat that image as already available.
     */
    private val lastLogoUrlByWidgetKey = ConcurrentHashMap<String, String>()
    /**
     * Widget key to the rounded logo bitmap last shown, still reachable after the URL-keyed cache
     * has evicted it.
     */
    private val lastLogoBitmapByWidgetKey = ConcurrentHashMap<String, Bitmap?>()
    private val blurredBackgroundByLogoUrl = recentBitmapsByUrl()
    /**
     * Blurred background last applied per widget. It is written and removed together with the URL
     * map below, so that URL can vouch for this bitmap.
     */
    private val lastBlurredBackgroundByWidgetKey = ConcurrentHashMap<String, Bitmap?>()
    /**
     * Read to check that a stored blur still belongs to the currently selected image before it is
     * reused.
     */
    private val lastBlurredBackgroundUrlByWidgetKey = ConcurrentHashMap<String, String?>()
    /**
     * Keyed by "<quality storage key>|<query>", so the same track looked up at two quality
     * settings gets two entries.
     */
    private val trackArtworkUrlByQuery = ConcurrentHashMap<String, String>()
    /**
     * Queries whose lookup succeeded but returned no URL; prepareStateForUpdate skips the network
     * for these keys. Timeouts and failures are not recorded here, so they are retried.
     */
    private val missingTrackArtworkQueries = ConcurrentHashMap<String, Boolean>()

    /**
     * Builds a bounded LRU map. The third LinkedHashMap argument orders entries by access, so a
     * read moves an entry to the end, and removeEldestEntry drops the least recently used entry
     * once size passes MAX_CACHED_URL_BITMAPS. Because even a get reorders the map, the
     * synchronized wrapper is needed for reads as well as writes.
     */
    private fun recentBitmapsByUrl(): MutableMap<String, Bitmap> = Collections.synchronizedMap(
        object : LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Bitmap>?) = size > MAX_CACHED_URL_BITMAPS
        }
    )

    /**
     * Default style: blurred artwork background and a separate drawable for the empty, no-station
     * background. Padding, corner radius, logo background and scrim are not set in this call.
     */
    private val darkStyle = PlayerWidgetStyle(
        providerClass = PlayerWidgetProvider::class.java,
        layoutRes = R.layout.pcradio_widget_layout,
        backgroundRes = R.drawable.pcradio_widget_background,
        emptyBackgroundRes = R.drawable.pcradio_widget_background_empty,
        primaryTextColorRes = R.color.player_widget_primary_text,
        secondaryTextColorRes = R.color.player_widget_secondary_text,
        iconTintColorRes = R.color.player_widget_icon_tint,
        placeholderIconRes = R.drawable.ic_stat_pcradio,
        placeholderBackgroundRes = R.drawable.pcradio_widget_logo_placeholder_background,
        useArtworkBlur = true,
        imageWidthDimenRes = R.dimen.player_widget_split_logo_size,
        imageHeightDimenRes = R.dimen.player_widget_split_logo_size,
        useTrackArtworkImage = true
    )

    /**
     * Same sizes as darkStyle, but with light text and icon colors, no blur, and one drawable for
     * both the filled and the empty background.
     */
    private val lightStyle = PlayerWidgetStyle(
        providerClass = PlayerWidgetLightProvider::class.java,
        layoutRes = R.layout.pcradio_widget_light_layout,
        backgroundRes = R.drawable.pcradio_widget_light_background,
        emptyBackgroundRes = R.drawable.pcradio_widget_light_background,
        primaryTextColorRes = R.color.player_widget_light_primary_text,
        secondaryTextColorRes = R.color.player_widget_light_secondary_text,
        iconTintColorRes = R.color.player_widget_light_icon_tint,
        placeholderIconRes = R.drawable.ic_stat_pcradio,
        placeholderBackgroundRes = R.drawable.pcradio_widget_light_logo_placeholder_background,
        useArtworkBlur = false,
        imageWidthDimenRes = R.dimen.player_widget_split_logo_size,
        imageHeightDimenRes = R.dimen.player_widget_split_logo_size,
        useTrackArtworkImage = true
    )

    /**
     * Differs from blackStyle and transparentStyle only in provider, layout and background
     * drawable; all three skip the blur.
     */
    private val darkSolidStyle = PlayerWidgetStyle(
        providerClass = PlayerWidgetDarkProvider::class.java,
        layoutRes = R.layout.pcradio_widget_dark_layout,
        backgroundRes = R.drawable.pcradio_widget_dark_background,
        emptyBackgroundRes = R.drawable.pcradio_widget_dark_background,
        primaryTextColorRes = R.color.player_widget_primary_text,
        secondaryTextColorRes = R.color.player_widget_secondary_text,
        iconTintColorRes = R.color.player_widget_icon_tint,
        placeholderIconRes = R.drawable.ic_stat_pcradio,
        placeholderBackgroundRes = R.drawable.pcradio_widget_logo_placeholder_background,
        useArtworkBlur = false,
        imageWidthDimenRes = R.dimen.player_widget_split_logo_size,
        imageHeightDimenRes = R.dimen.player_widget_split_logo_size,
        useTrackArtworkImage = true
    )

    private val blackStyle = PlayerWidgetStyle(
        providerClass = PlayerWidgetBlackProvider::class.java,
        layoutRes = R.layout.pcradio_widget_black_layout,
        backgroundRes = R.drawable.pcradio_widget_black_background,
        emptyBackgroundRes = R.drawable.pcradio_widget_black_background,
        primaryTextColorRes = R.color.player_widget_primary_text,
        secondaryTextColorRes = R.color.player_widget_secondary_text,
        iconTintColorRes = R.color.player_widget_icon_tint,
        placeholderIconRes = R.drawable.ic_stat_pcradio,
        placeholderBackgroundRes = R.drawable.pcradio_widget_logo_placeholder_background,
        useArtworkBlur = false,
        imageWidthDimenRes = R.dimen.player_widget_split_logo_size,
        imageHeightDimenRes = R.dimen.player_widget_split_logo_size,
        useTrackArtworkImage = true
    )

    private val transparentStyle = PlayerWidgetStyle(
        providerClass = PlayerWidgetTransparentProvider::class.java,
        layoutRes = R.layout.pcradio_widget_transparent_layout,
        backgroundRes = R.drawable.pcradio_widget_transparent_background,
        emptyBackgroundRes = R.drawable.pcradio_widget_transparent_background,
        primaryTextColorRes = R.color.player_widget_primary_text,
        secondaryTextColorRes = R.color.player_widget_secondary_text,
        iconTintColorRes = R.color.player_widget_icon_tint,
        placeholderIconRes = R.drawable.ic_stat_pcradio,
        placeholderBackgroundRes = R.drawable.pcradio_widget_logo_placeholder_background,
        useArtworkBlur = false,
        imageWidthDimenRes = R.dimen.player_widget_split_logo_size,
        imageHeightDimenRes = R.dimen.player_widget_split_logo_size,
        useTrackArtworkImage = true
    )

    /**
     * The only style here that sets an artwork corner radius, placeholder padding, a logo
     * background and a scrim view. bindViews hides the scrim while the empty background is shown.
     */
    private val artworkStyle = PlayerWidgetStyle(
        providerClass = PlayerWidgetArtworkProvider::class.java,
        layoutRes = R.layout.pcradio_widget_artwork_layout,
        backgroundRes = R.drawable.pcradio_widget_artwork_background,
        emptyBackgroundRes = R.drawable.pcradio_widget_artwork_background_empty,
        primaryTextColorRes = R.color.player_widget_primary_text,
        secondaryTextColorRes = R.color.player_widget_secondary_text,
        iconTintColorRes = R.color.player_widget_icon_tint,
        placeholderIconRes = R.drawable.ic_stat_pcradio,
        logoBackgroundRes = R.drawable.pcradio_widget_artwork_logo_background,
        placeholderBackgroundRes = R.drawable.pcradio_widget_artwork_logo_placeholder_background,
        useArtworkBlur = true,
        imageWidthDimenRes = R.dimen.player_widget_artwork_image_size,
        imageHeightDimenRes = R.dimen.player_widget_artwork_image_size,
        imageCornerRadiusDimenRes = R.dimen.player_widget_artwork_image_corner_radius,
        placeholderPaddingDimenRes = R.dimen.player_widget_artwork_image_placeholder_padding,
        useTrackArtworkImage = true,
        scrimViewRes = R.id.widget_scrim
    )

    /**
     * Re-renders every style from storage while keeping the stored isPlaying flag. Each call
     * launches its own coroutine, so the six styles render concurrently, and each one reads
     * storage and prepares artwork separately. A new style must be added here and in
     * hasTrackArtworkWidgetInstances.
     */
    internal fun updateAllFromStorage(context: Context) {
        updateFromStorage(context, null, style = darkStyle, keepPlaybackState = true)
        updateFromStorage(context, null, style = lightStyle, keepPlaybackState = true)
        updateFromStorage(context, null, style = darkSolidStyle, keepPlaybackState = true)
        updateFromStorage(context, null, style = blackStyle, keepPlaybackState = true)
        updateFromStorage(context, null, style = transparentStyle, keepPlaybackState = true)
        updateFromStorage(context, null, style = artworkStyle, keepPlaybackState = true)
    }

    /**
     * Per-style entry points for receivers that pass a PendingResult. Unlike updateAllFromStorage,
     * they force isPlaying to false before rendering.
     */
    internal fun updateFromStorage(context: Context, pendingResult: BroadcastReceiver.PendingResult?) =
        updateFromStorage(context, pendingResult, style = darkStyle, keepPlaybackState = false)

    internal fun updateDarkFromStorage(context: Context, pendingResult: BroadcastReceiver.PendingResult?) =
        updateFromStorage(context, pendingResult, style = darkSolidStyle, keepPlaybackState = false)

    internal fun updateLightFromStorage(context: Context, pendingResult: BroadcastReceiver.PendingResult?) =
        updateFromStorage(context, pendingResult, style = lightStyle, keepPlaybackState = false)

    internal fun updateTransparentFromStorage(context: Context, pendingResult: BroadcastReceiver.PendingResult?) =
        updateFromStorage(context, pendingResult, style = transparentStyle, keepPlaybackState = false)

    internal fun updateBlackFromStorage(context: Context, pendingResult: BroadcastReceiver.PendingResult?) =
        updateFromStorage(context, pendingResult, style = blackStyle, keepPlaybackState = false)

    internal fun updateArtworkFromStorage(context: Context, pendingResult: BroadcastReceiver.PendingResult?) =
        updateFromStorage(context, pendingResult, style = artworkStyle, keepPlaybackState = false)

    /**
     * Merges the saved playback snapshot with the saved widget state, prepares artwork and renders
     * one style. Nothing is written back to storage on this path.
     */
    private fun updateFromStorage(
        context: Context,
        pendingResult: BroadcastReceiver.PendingResult?,
        style: PlayerWidgetStyle,
        keepPlaybackState: Boolean
    ) {
        AppLog.d(TAG, "updateFromStorage")
        launchUpdate(context, pendingResult) {
            val app = context.applicationContext as PCRadioApp
            val saved = ResolvePlayerWidgetStateUseCase().invoke(
                GetPlayerPlaybackSnapshotUseCase(app.playerPlaybackStateRepository).invoke(),
                GetPlayerWidgetStateUseCase(app.playerWidgetStateRepository).invoke(),
                null
            )
            // With keepPlaybackState false, a stored isPlaying of true is rendered as false; the
            // rest of the prepared state, artwork included, is kept.
            val state = resetPlaybackForColdStorageRender(
                prepareStateForUpdate(context, saved),
                keepPlaybackState
            )

            updateWidgets(context, state, style)
        }
    }

    /**
     * Per-style entry points for player broadcasts; each one parses the intent itself.
     */
    internal fun updateFromBroadcast(
        context: Context,
        intent: Intent,
        pendingResult: BroadcastReceiver.PendingResult?
    ) = updateFromBroadcast(context, intent, pendingResult, style = darkStyle)

    internal fun updateDarkFromBroadcast(
        context: Context,
        intent: Intent,
        pendingResult: BroadcastReceiver.PendingResult?
    ) = updateFromBroadcast(context, intent, pendingResult, style = darkSolidStyle)

    internal fun updateLightFromBroadcast(
        context: Context,
        intent: Intent,
        pendingResult: BroadcastReceiver.PendingResult?
    ) = updateFromBroadcast(context, intent, pendingResult, style = lightStyle)

    internal fun updateTransparentFromBroadcast(
        context: Context,
        intent: Intent,
        pendingResult: BroadcastReceiver.PendingResult?
    ) = updateFromBroadcast(context, intent, pendingResult, style = transparentStyle)

    internal fun updateBlackFromBroadcast(
        context: Context,
        intent: Intent,
        pendingResult: BroadcastReceiver.PendingResult?
    ) = updateFromBroadcast(context, intent, pendingResult, style = blackStyle)

    internal fun updateArtworkFromBroadcast(
        context: Context,
        intent: Intent,
        pendingResult: BroadcastReceiver.PendingResult?
    ) = updateFromBroadcast(context, intent, pendingResult, style = artworkStyle)

    /**
     * Builds state from the intent, prepares artwork, saves the state, then renders. Saving before
     * rendering means a later storage render sees the same prepared state, artwork URL included.
     */
    private fun updateFromBroadcast(
        context: Context,
        intent: Intent,
        pendingResult: BroadcastReceiver.PendingResult?,
        style: PlayerWidgetStyle
    ) {
        AppLog.d(TAG, "updateFromBroadcast: action=${intent.action}")
        launchUpdate(context, pendingResult) {
            val state = prepareStateForUpdate(context, buildStateFromBroadcast(intent))
            saveWidgetState(context, state)
            updateWidgets(context, state, style)
        }
    }

    /**
     * Per-style entry points for callers holding a live station; these pass no PendingResult.
     */
    internal fun updateFromStation(context: Context, station: StationPlayerState, isPlaying: Boolean) =
        updateFromStation(context, station, isPlaying, style = darkStyle)

    internal fun updateDarkFromStation(context: Context, station: StationPlayerState, isPlaying: Boolean) =
        updateFromStation(context, station, isPlaying, style = darkSolidStyle)

    internal fun updateLightFromStation(context: Context, station: StationPlayerState, isPlaying: Boolean) =
        updateFromStation(context, station, isPlaying, style = lightStyle)

    internal fun updateTransparentFromStation(context: Context, station: StationPlayerState, isPlaying: Boolean) =
        updateFromStation(context, station, isPlaying, style = transparentStyle)

    internal fun updateBlackFromStation(context: Context, station: StationPlayerState, isPlaying: Boolean) =
        updateFromStation(context, station, isPlaying, style = blackStyle)

    internal fun updateArtworkFromStation(context: Context, station: StationPlayerState, isPlaying: Boolean) =
        updateFromStation(context, station, isPlaying, style = artworkStyle)

    /**
     * Uses the station's current track title as the widget's track text, then prepares, saves and
     * renders like the broadcast path.
     */
    private fun updateFromStation(
        context: Context,
        station: StationPlayerState,
        isPlaying: Boolean,
        style: PlayerWidgetStyle
    ) {
        AppLog.d(TAG, "updateFromStation: station=${station.name} playing=$isPlaying")
        launchUpdate(context, pendingResult = null) {
            val state = prepareStateForUpdate(context, buildPlayerWidgetStateUseCase(station, station.currentTrackTitle, isPlaying))
            saveWidgetState(context, state)
            updateWidgets(context, state, style)
        }
    }

    /**
     * Runs block on an IO coroutine in a fresh scope with a SupervisorJob, so it is tied to no
     * caller's lifecycle. Any throwable is logged rather than rethrown. The finally step always
     * finishes the PendingResult, so an async broadcast is closed even when the update fails.
     */
    private fun launchUpdate(
        context: Context,
        pendingResult: BroadcastReceiver.PendingResult?,
        block: suspend () -> Unit
    ) {
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            try {
                block()
            } catch (t: Throwable) {
                AppLog.e(TAG, "Failed to update player widget", t)
            } finally {
                finishPendingResultSafely(pendingResult)
            }
        }
    }

    /**
     * Reads the player's extras into widget state; missing extras fall back to 0, an empty string
     * or false. A station counts as present when it has a positive ID or a non-blank name, so an
     * intent with neither renders the empty state. A countryId of 0 or less becomes null.
     */
    internal fun buildStateFromBroadcast(intent: Intent): PlayerWidgetState {
        val stationId = intent.getIntExtra("EXTRA_STATION_ID", 0)
        val stationName = intent.getStringExtra("EXTRA_STATION_NAME") ?: ""
        val stationUrl = intent.getStringExtra("EXTRA_STATION_URL") ?: ""
        // Fall back to the stream metadata title when no track title was sent
        val trackTitle = intent.getStringExtra("EXTRA_TRACK_TITLE")?.takeIf { it.isNotBlank() }
            ?: intent.getStringExtra("META_TITLE")
            ?: ""
        val logoUrl = intent.getStringExtra("EXTRA_STATION_LOGO") ?: ""
        val isPlaying = intent.getBooleanExtra("EXTRA_IS_PLAYING", false)
        val countryId = intent.getIntExtra("EXTRA_STATION_COUNTRY_ID", 0)
        return PlayerWidgetState(
            stationId = stationId,
            stationName = stationName,
            stationUrl = stationUrl,
            trackTitle = trackTitle,
            logoUrl = logoUrl,
            isPlaying = isPlaying,
            hasStation = stationId > 0 || stationName.isNotBlank(),
            countryId = countryId.takeIf { it > 0 }
        )
    }

    /**
     * Example: a saved state with isPlaying true and keepPlaybackState false comes back as a copy
     * with isPlaying false. With keepPlaybackState true, or a state that is already paused, the
     * same instance is returned.
     */
    internal fun resetPlaybackForColdStorageRender(
        state: PlayerWidgetState,
        keepPlaybackState: Boolean
    ): PlayerWidgetState {
        if (!keepPlaybackState && state.isPlaying) {
            return state.copy(isPlaying = false)
        }
        return state
    }

    /**
     * Persists through the app's widget state repository; the cast requires the application
     * context to be PCRadioApp.
     */
    internal suspend fun saveWidgetState(context: Context, state: PlayerWidgetState) {
        val app = context.applicationContext as PCRadioApp
        SavePlayerWidgetStateUseCase(app.playerWidgetStateRepository).invoke(state)
    }

    /**
     * Maps the state once for all widgets of this style. For each widget it then does a full
     * render from cached bitmaps, followed by the logo and background loads. The loads are awaited
     * inside the loop, so widgets are updated one after another and a slow image delays the next
     * widget.
     */
    internal suspend fun updateWidgets(
        context: Context,
        state: PlayerWidgetState,
        style: PlayerWidgetStyle
    ) {
        val widgetIds = getWidgetIds(context, style)
        if (widgetIds.isEmpty()) {
            AppLog.d(TAG, "updateWidgets: no widget ids")
            return
        }

        // The placeholder station name, on-air text and empty-track text, plus current
        // connectivity, feed the mapper's fallbacks.
        val mapper = PlayerWidgetViewStateMapper()
        val fallbackTitle = context.getString(R.string.station_placeholder)
        val loadingText = context.getString(R.string.on_air)
        val fallbackTrack = context.getString(R.string.player_widget_empty_track)
        val viewState = mapper.map(
            state,
            fallbackTitle,
            loadingText,
            fallbackTrack,
            isNetworkAvailable(context)
        )

        AppLog.d(
            TAG,
            "updateWidgets: ids=${widgetIds.joinToString()} hasStation=${viewState.hasStation}"
        )

        val appWidgetManager = AppWidgetManager.getInstance(context)
        widgetIds.forEach { appWidgetId ->
            val widgetKey = buildWidgetKey(style, appWidgetId)
            val resolvedImageUrl = resolveWidgetImageUrl(viewState, style)

            // Runs before the first render. When the selected image is uncached track artwork,
            // this may load the station logo so the render below can show it instead of the
            // placeholder, and it can wait on a network load.
            ensureArtworkFallbackLogoCached(
                context = context,
                widgetKey = widgetKey,
                state = viewState,
                style = style,
                imageUrl = resolvedImageUrl
            )

            if (viewState.showPlaceholderLogo) {
                // A placeholder render must not count the station image as already loaded.
                lastLogoUrlByWidgetKey.remove(widgetKey)
            }

            // True when the selected image, or the station logo standing in for uncached track
            // artwork, is already in memory for this widget.
            val hasStableStationImage = hasCachedImageSlotBitmap(
                widgetKey = widgetKey,
                state = viewState,
                style = style,
                imageUrl = resolvedImageUrl
            )
            // Example: showPlaceholderLogo false and nothing cached gives true, so the first
            // render of a new station shows the placeholder icon until loadLogo replaces it.
            val allowPlaceholderLogo = shouldUsePlaceholderLogo(
                viewState.showPlaceholderLogo,
                hasStableStationImage
            )
            val cachedLogoBitmap = resolveCachedLogoBitmap(
                widgetKey = widgetKey,
                state = viewState,
                style = style,
                allowPlaceholderLogo = allowPlaceholderLogo
            )
            val cachedBackgroundBitmap = resolveCachedBackgroundBitmap(
                widgetKey = widgetKey,
                state = viewState,
                style = style
            )
            // A fresh RemoteViews with all bindings from bindViews; updateAppWidget then replaces
            // the widget's whole view set with it.
            val views = RemoteViews(context.packageName, style.layoutRes)
            bindViews(
                context = context,
                views = views,
                state = viewState,
                style = style,
                usePlaceholderLogo = allowPlaceholderLogo,
                preloadedLogoBitmap = cachedLogoBitmap,
                preloadedBlurredBackgroundBitmap = cachedBackgroundBitmap
            )
            appWidgetManager.updateAppWidget(appWidgetId, views)

            // Skipped only when the view state asks for a placeholder. When the placeholder was
            // forced just because nothing was cached, the load still runs and replaces it.
            if (!viewState.showPlaceholderLogo) {
                loadLogo(
                    context = context,
                    appWidgetId = appWidgetId,
                    state = viewState,
                    style = style,
                    widgetKey = widgetKey
                )
            }

            // Always called, because it also clears the background to transparent for states that
            // get no blur.
            loadBackground(
                context = context,
                appWidgetId = appWidgetId,
                state = viewState,
                style = style,
                widgetKey = widgetKey
            )
        }
    }

    /**
     * Sets text, colors, backgrounds, images and click targets on a fresh RemoteViews. The logo
     * and blurred background are set only when a placeholder or a cached bitmap is at hand;
     * otherwise they are left for loadLogo and loadBackground to fill with partial updates.
     */
    private fun bindViews(
        context: Context,
        views: RemoteViews,
        state: PlayerWidgetViewState,
        style: PlayerWidgetStyle,
        usePlaceholderLogo: Boolean,
        preloadedLogoBitmap: Bitmap?,
        preloadedBlurredBackgroundBitmap: Bitmap?
    ) {
        AppLog.d(TAG, "bindViews: station=${state.stationName} track=${state.trackTitle}")
        views.setTextViewText(R.id.widget_station_name, state.stationName)
        views.setTextViewText(R.id.widget_track_title, state.trackTitle)
        views.setTextColor(
            R.id.widget_station_name,
            ContextCompat.getColor(context, style.primaryTextColorRes)
        )
        views.setTextColor(
            R.id.widget_track_title,
            ContextCompat.getColor(context, style.secondaryTextColorRes)
        )
        // A blank track title hides the view rather than leaving an empty line.
        val hideTrackTitle = state.trackTitle.isBlank()
        views.setViewVisibility(
            R.id.widget_track_title,
            if (hideTrackTitle) View.GONE else View.VISIBLE
        )

        val backgroundRes = if (state.useEmptyBackground) {
            style.emptyBackgroundRes
        } else {
            style.backgroundRes
        }
        views.setInt(R.id.widget_root, "setBackgroundResource", backgroundRes)
        // A zero scrimViewRes means the style has no scrim to toggle; where a scrim exists, it
        // shows only over a non-empty background.
        if (style.scrimViewRes != 0) {
            views.setViewVisibility(
                style.scrimViewRes,
                if (state.useEmptyBackground) View.GONE else View.VISIBLE
            )
        }

        if (usePlaceholderLogo) {
            views.setImageViewResource(R.id.widget_station_logo, style.placeholderIconRes)
        } else if (preloadedLogoBitmap != null) {
            views.setImageViewBitmap(R.id.widget_station_logo, preloadedLogoBitmap)
        }

        // Three cases: a cached blur is shown; a state that gets no blur is cleared to
        // transparent; a wanted but uncached blur is left unset until loadBackground supplies it.
        if (preloadedBlurredBackgroundBitmap != null) {
            views.setImageViewBitmap(R.id.widget_background, preloadedBlurredBackgroundBitmap)
        } else if (!shouldLoadArtworkBlur(style.useArtworkBlur, state.hasStation, resolveWidgetImageUrl(state, style))) {
            views.setImageViewResource(R.id.widget_background, android.R.color.transparent)
        }

        // Placeholder icons get the style's padding and placeholder background, while real images
        // fill the view with no padding and use logoBackgroundRes.
        val logoPadding = if (usePlaceholderLogo) {
            context.resources.getDimensionPixelSize(style.placeholderPaddingDimenRes)
        } else {
            0
        }
        val logoBackgroundRes = if (usePlaceholderLogo) {
            style.placeholderBackgroundRes
        } else {
            style.logoBackgroundRes
        }
        views.setInt(R.id.widget_station_logo, "setBackgroundResource", logoBackgroundRes)
        views.setViewPadding(
            R.id.widget_station_logo,
            logoPadding,
            logoPadding,
            logoPadding,
            logoPadding
        )

        views.setImageViewResource(R.id.widget_action_play_pause, state.playPauseIconRes)

        // One tint is shared by all three transport buttons.
        val iconTint = ContextCompat.getColor(context, style.iconTintColorRes)
        views.setInt(R.id.widget_action_prev, "setColorFilter", iconTint)
        views.setInt(R.id.widget_action_play_pause, "setColorFilter", iconTint)
        views.setInt(R.id.widget_action_next, "setColorFilter", iconTint)

        // All four open-app targets get the same request code and intent, so each call yields a
        // matching PendingIntent.
        views.setOnClickPendingIntent(R.id.widget_root, createOpenAppPendingIntent(context))
        views.setOnClickPendingIntent(R.id.widget_station_logo, createOpenAppPendingIntent(context))
        views.setOnClickPendingIntent(R.id.widget_station_name, createOpenAppPendingIntent(context))
        views.setOnClickPendingIntent(R.id.widget_track_title, createOpenAppPendingIntent(context))
        // Each transport action has its own request code and is sent to the player service rather
        // than broadcast.
        views.setOnClickPendingIntent(
            R.id.widget_action_prev,
            createPlayerActionPendingIntent(context, "ACTION_PREV", 2001)
        )
        views.setOnClickPendingIntent(
            R.id.widget_action_play_pause,
            createPlayerActionPendingIntent(context, "ACTION_TOGGLE_PLAY", 2002)
        )
        views.setOnClickPendingIntent(
            R.id.widget_action_next,
            createPlayerActionPendingIntent(context, "ACTION_NEXT", 2003)
        )
    }

    private suspend fun ensureArtworkFallbackLogoCached(
        context: Context,
        widgetKey: String,
        state: PlayerWidgetViewState,
        style: PlayerWidgetStyle,
        imageUrl: String
    ) {
        if (!style.useTrackArtworkImage || !state.hasStation) return
        if (state.trackArtworkUrl.isBlank() || imageUrl != state.trackArtworkUrl) return
        if (logoBitmapByUrl[imageUrl] != null) return

        // Cache the station logo so it can stand in while the track artwork loads
        val stationLogoUrl = state.logoUrl.takeIf { it.isNotBlank() } ?: return
        if (logoBitmapByUrl[stationLogoUrl] != null || lastLogoUrlByWidgetKey[widgetKey] == stationLogoUrl) return

        val sourceBitmap = loadWidgetBitmap(context, stationLogoUrl) ?: return
        val roundedLogo = roundStationLogoBitmap(context, sourceBitmap, style)
        logoBitmapByUrl[stationLogoUrl] = roundedLogo
        lastLogoUrlByWidgetKey[widgetKey] = stationLogoUrl
        lastLogoBitmapByWidgetKey[widgetKey] = roundedLogo
        // The blur is made from the unrounded source, so the background keeps its full image
        // without cut corners.
        if (style.useArtworkBlur) {
            val blurredBackground = blurBitmap(sourceBitmap)
            blurredBackgroundByLogoUrl[stationLogoUrl] = blurredBackground
            lastBlurredBackgroundByWidgetKey[widgetKey] = blurredBackground
            lastBlurredBackgroundUrlByWidgetKey[widgetKey] = stationLogoUrl
        }
    }

    /**
     * Decides whether the logo slot can show a real bitmap right now. Example: track artwork is
     * selected but not cached, while the station logo is cached. hasSelectedImage is false, the
     * fallback rule returns true, and so no placeholder is forced.
     */
    private fun hasCachedImageSlotBitmap(
        widgetKey: String,
        state: PlayerWidgetViewState,
        style: PlayerWidgetStyle,
        imageUrl: String
    ): Boolean {
        val hasSelectedImage = imageUrl.isNotBlank() &&
            (lastLogoUrlByWidgetKey[widgetKey] == imageUrl || logoBitmapByUrl[imageUrl] != null)
        // For styles without track artwork, any earlier logo for this widget counts, even one from
        // another URL.
        if (!style.useTrackArtworkImage) {
            return hasSelectedImage || !lastLogoUrlByWidgetKey[widgetKey].isNullOrBlank()
        }

        val stationLogoUrl = state.logoUrl
        val hasStationLogo = stationLogoUrl.isNotBlank() &&
            (lastLogoUrlByWidgetKey[widgetKey] == stationLogoUrl || logoBitmapByUrl[stationLogoUrl] != null)
        return hasSelectedImage || shouldUseStationLogoAsArtworkFallback(
            style.useTrackArtworkImage,
            imageUrl,
            state.trackArtworkUrl,
            stationLogoUrl,
            hasSelectedImage,
            hasStationLogo
        )
    }

    /**
     * Loads the selected image, rounds it and patches only the logo view. The partial update also
     * resets padding and background, undoing the placeholder styling from bindViews. Caches are
     * written only after a successful load; a failed load leaves the placeholder or previous image
     * in place.
     */
    private suspend fun loadLogo(
        context: Context,
        appWidgetId: Int,
        state: PlayerWidgetViewState,
        style: PlayerWidgetStyle,
        widgetKey: String
    ) {
        val imageUrl = resolveWidgetImageUrl(state, style)
        if (!state.hasStation || imageUrl.isBlank()) return

        val squareLogo = loadWidgetBitmap(context, imageUrl) ?: return
        val roundedLogo = roundStationLogoBitmap(context, squareLogo, style)

        val appWidgetManager = AppWidgetManager.getInstance(context)
        val views = RemoteViews(context.packageName, style.layoutRes).apply {
            setImageViewBitmap(R.id.widget_station_logo, roundedLogo)
            setViewPadding(R.id.widget_station_logo, 0, 0, 0, 0)
            setInt(R.id.widget_station_logo, "setBackgroundResource", style.logoBackgroundRes)
        }
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views)
        // Recorded after the widget shows the image, so a later render treats this URL as already
        // loaded for this widget.
        lastLogoUrlByWidgetKey[widgetKey] = imageUrl
        logoBitmapByUrl[imageUrl] = roundedLogo
        lastLogoBitmapByWidgetKey[widgetKey] = roundedLogo
    }

    /**
     * Keeps the background in step with the selected image. It clears the background when no blur
     * applies, reuses a cached blur without sending an update, or loads and blurs the image and
     * patches it in.
     */
    private suspend fun loadBackground(
        context: Context,
        appWidgetId: Int,
        state: PlayerWidgetViewState,
        style: PlayerWidgetStyle,
        widgetKey: String
    ) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val imageUrl = resolveWidgetImageUrl(state, style)
        if (!shouldLoadArtworkBlur(style.useArtworkBlur, state.hasStation, imageUrl)) {
            val views = RemoteViews(context.packageName, style.layoutRes).apply {
                setImageViewResource(R.id.widget_background, android.R.color.transparent)
            }
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views)
            lastBlurredBackgroundByWidgetKey.remove(widgetKey)
            lastBlurredBackgroundUrlByWidgetKey.remove(widgetKey)
            return
        }

        // A cached blur for this URL was already returned by resolveCachedBackgroundBitmap and set
        // by bindViews, so only the per-widget records are refreshed and no second update is sent.
        val cachedBlurred = blurredBackgroundByLogoUrl[imageUrl]
        if (cachedBlurred != null) {
            lastBlurredBackgroundByWidgetKey[widgetKey] = cachedBlurred
            lastBlurredBackgroundUrlByWidgetKey[widgetKey] = imageUrl
            return
        }

        // A failed load returns without touching the widget, so any blur set earlier by bindViews
        // stays.
        val sourceBitmap = loadWidgetBitmap(context, imageUrl) ?: return
        val blurredBackground = blurBitmap(sourceBitmap)
        blurredBackgroundByLogoUrl[imageUrl] = blurredBackground
        lastBlurredBackgroundByWidgetKey[widgetKey] = blurredBackground
        lastBlurredBackgroundUrlByWidgetKey[widgetKey] = imageUrl

        val views = RemoteViews(context.packageName, style.layoutRes).apply {
            setImageViewBitmap(R.id.widget_background, blurredBackground)
        }
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views)
    }

    /**
     * Loads an image through the app's Coil image loader on the IO dispatcher. The URL is trimmed,
     * and a blank URL returns null without a request. Any non-success result or thrown error
     * yields null, and errors are also logged.
     */
    private suspend fun loadWidgetBitmap(context: Context, imageUrl: String): Bitmap? =
        withContext(Dispatchers.IO) {
            val normalizedUrl = imageUrl.trim()
            if (normalizedUrl.isBlank()) return@withContext null

            runCatching {
                val imageLoader = context.applicationContext.imageLoader
                // Hardware bitmaps are turned off because results are read pixel by pixel in
                // stackBlur and drawn through a BitmapShader onto a software Canvas.
                val request = ImageRequest.Builder(context.applicationContext)
                    .data(normalizedUrl)
                    .allowHardware(false)
                    .build()
                (imageLoader.execute(request) as? SuccessResult)
                    ?.image
                    ?.toBitmap()
            }.onFailure { throwable ->
                AppLog.w(TAG, "Widget bitmap load failed: url=$normalizedUrl", throwable)
            }.getOrNull()
        }

    /**
     * Picks the logo bitmap bindViews shows before any load. It returns null and drops the
     * widget's last bitmap when a placeholder is allowed or there is nothing to show. Otherwise it
     * tries the selected URL first. Track artwork styles then try the station logo, by URL or as
     * this widget's last image, while other styles fall back to whatever this widget showed last.
     */
    private fun resolveCachedLogoBitmap(
        widgetKey: String,
        state: PlayerWidgetViewState,
        style: PlayerWidgetStyle,
        allowPlaceholderLogo: Boolean
    ): Bitmap? {
        val imageUrl = resolveWidgetImageUrl(state, style)
        if (allowPlaceholderLogo || !state.hasStation || imageUrl.isBlank()) {
            lastLogoBitmapByWidgetKey.remove(widgetKey)
            return null
        }

        logoBitmapByUrl[imageUrl]?.let {
            return it
        }

        if (style.useTrackArtworkImage) {
            val stationLogoUrl = state.logoUrl
            if (stationLogoUrl.isNotBlank()) {
                logoBitmapByUrl[stationLogoUrl]?.let {
                    return it
                }
                if (lastLogoUrlByWidgetKey[widgetKey] == stationLogoUrl) {
                    return lastLogoBitmapByWidgetKey[widgetKey]
                }
            }
            return null
        }

        return lastLogoBitmapByWidgetKey[widgetKey]
    }

    /**
     * Picks the blurred background for the first render. If no blur is wanted, it returns null and
     * clears this widget's records. Otherwise it checks the URL cache; then, while track artwork
     * is selected, the station logo's blur; then this widget's last blur if it came from the same
     * URL. Styles without track artwork keep the previous blur so the background does not flash
     * while the new one loads.
     */
    private fun resolveCachedBackgroundBitmap(
        widgetKey: String,
        state: PlayerWidgetViewState,
        style: PlayerWidgetStyle
    ): Bitmap? {
        val imageUrl = resolveWidgetImageUrl(state, style)
        if (!shouldLoadArtworkBlur(style.useArtworkBlur, state.hasStation, imageUrl)) {
            lastBlurredBackgroundByWidgetKey.remove(widgetKey)
            lastBlurredBackgroundUrlByWidgetKey.remove(widgetKey)
            return null
        }

        blurredBackgroundByLogoUrl[imageUrl]?.let {
            return it
        }

        if (style.useTrackArtworkImage && imageUrl == state.trackArtworkUrl) {
            val stationLogoUrl = state.logoUrl
            if (stationLogoUrl.isNotBlank()) {
                blurredBackgroundByLogoUrl[stationLogoUrl]?.let {
                    return it
                }
                if (lastBlurredBackgroundUrlByWidgetKey[widgetKey] == stationLogoUrl) {
                    return lastBlurredBackgroundByWidgetKey[widgetKey]
                }
            }
            return null
        }

        if (style.useTrackArtworkImage) {
            return lastBlurredBackgroundByWidgetKey[widgetKey]
                ?.takeIf { lastBlurredBackgroundUrlByWidgetKey[widgetKey] == imageUrl }
        }

        // The blur check has already passed and the URL cache missed, so this keeps the last blur
        // whenever one exists.
        return lastBlurredBackgroundByWidgetKey[widgetKey].takeIf {
            shouldKeepPreviousBlurWhileLoading(
                artworkBlurAllowed = style.useArtworkBlur,
                hasStation = state.hasStation,
                logoUrl = imageUrl,
                hasCachedBlurForImage = false,
                hasLastBlurred = it != null
            )
        }
    }

    /**
     * Example: blur allowed, a station, URL "u", no cached blur for it and a previous blur held
     * gives true. A cached blur for the new image gives false, since that blur is shown instead.
     */
    internal fun shouldKeepPreviousBlurWhileLoading(
        artworkBlurAllowed: Boolean,
        hasStation: Boolean,
        logoUrl: String,
        hasCachedBlurForImage: Boolean,
        hasLastBlurred: Boolean
    ): Boolean = shouldLoadArtworkBlur(artworkBlurAllowed, hasStation, logoUrl) &&
        !hasCachedBlurForImage && hasLastBlurred

    /**
     * All three conditions must hold; a blank URL or no station means the background is cleared
     * rather than blurred.
     */
    private fun shouldLoadArtworkBlur(
        artworkBlurAllowed: Boolean,
        hasStation: Boolean,
        imageUrl: String
    ): Boolean = artworkBlurAllowed && hasStation && imageUrl.isNotBlank()

    /**
     * The placeholder shows when the view state asks for it or when no cached image can fill the
     * slot. Only a non-placeholder state with a cached image shows a bitmap.
     */
    internal fun shouldUsePlaceholderLogo(
        showPlaceholderLogo: Boolean,
        hasCachedImage: Boolean
    ): Boolean = showPlaceholderLogo || !hasCachedImage

    /**
     * True only when track artwork is the selected image, both URLs are non-blank, the artwork is
     * not cached and the station logo is. Example: selected URL and trackArtworkUrl both "a", logo
     * "b", hasSelectedImage false and hasStationLogo true give true; with the artwork cached the
     * result is false.
     */
    internal fun shouldUseStationLogoAsArtworkFallback(
        useTrackArtworkImage: Boolean,
        selectedImageUrl: String,
        trackArtworkUrl: String,
        stationLogoUrl: String,
        hasSelectedImage: Boolean,
        hasStationLogo: Boolean
    ): Boolean = useTrackArtworkImage && selectedImageUrl == trackArtworkUrl &&
        trackArtworkUrl.isNotBlank() && stationLogoUrl.isNotBlank() &&
        !hasSelectedImage && hasStationLogo

    /**
     * Resolves the style's size and corner-radius dimension resources to pixels before drawing.
     */
    private fun roundStationLogoBitmap(
        context: Context,
        sourceBitmap: Bitmap,
        style: PlayerWidgetStyle
    ): Bitmap {
        val width = context.resources.getDimensionPixelSize(style.imageWidthDimenRes)
        val height = context.resources.getDimensionPixelSize(style.imageHeightDimenRes)
        val cornerRadius = context.resources.getDimensionPixelSize(style.imageCornerRadiusDimenRes)

        return roundStationLogoBitmap(
            source = sourceBitmap,
            width = width,
            height = height,
            cornerRadius = cornerRadius
        )
    }

    /**
     * Draws source into a new ARGB_8888 bitmap of the target size with rounded corners. A
     * BitmapShader with a scale-and-translate matrix maps the source onto the destination
     * rectangle. drawRoundRect paints only that rectangle, so the area outside it stays
     * transparent. Zero or negative target sizes become 1.
     */
    internal fun roundStationLogoBitmap(
        source: Bitmap,
        width: Int,
        height: Int,
        cornerRadius: Int
    ): Bitmap {
        val targetWidth = width.coerceAtLeast(1)
        val targetHeight = height.coerceAtLeast(1)
        val destination = resolveStationLogoDestination(
            source.width,
            source.height,
            targetWidth,
            targetHeight,
            cornerRadius
        )
        val output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
        val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // Float division, because the destination fields are floats. Example: a source 600 pixels
        // wide drawn 120 wide gives 0.2.
        val scaleX = (destination.right - destination.left) / source.width
        val scaleY = (destination.bottom - destination.top) / source.height
        val matrix = Matrix().apply {
            setScale(scaleX, scaleY)
            postTranslate(destination.left, destination.top)
        }
        shader.setLocalMatrix(matrix)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
            this.shader = shader
        }
        Canvas(output).drawRoundRect(
            RectF(destination.left, destination.top, destination.right, destination.bottom),
            destination.cornerRadius,
            destination.cornerRadius,
            paint
        )
        return output
    }

    /**
     * Fits the whole source inside the target, keeping its aspect ratio, and centers it; sizes
     * below 1 are treated as 1. Example: source 600x300, target 120x120 and radius 16 give scale
     * min(0.2, 0.4) = 0.2. That yields drawn size 120x60, left 0, top 30, right 120, bottom 90 and
     * radius 16.
     */
    internal fun resolveStationLogoDestination(
        sourceWidth: Int,
        sourceHeight: Int,
        targetWidth: Int,
        targetHeight: Int,
        cornerRadius: Int
    ): StationLogoDestination {
        val safeSourceWidth = sourceWidth.coerceAtLeast(1)
        val safeSourceHeight = sourceHeight.coerceAtLeast(1)
        val safeTargetWidth = targetWidth.coerceAtLeast(1)
        val safeTargetHeight = targetHeight.coerceAtLeast(1)
        val sourceWidthF = safeSourceWidth.toFloat()
        val sourceHeightF = safeSourceHeight.toFloat()
        // Fit the whole source inside the target and center it
        val scale = min(safeTargetWidth / sourceWidthF, safeTargetHeight / sourceHeightF)
        val drawnWidth = (sourceWidthF * scale).roundToInt().coerceIn(1, safeTargetWidth)
        val drawnHeight = (sourceHeightF * scale).roundToInt().coerceIn(1, safeTargetHeight)
        val left = (safeTargetWidth - drawnWidth) / 2f
        val top = (safeTargetHeight - drawnHeight) / 2f
        // The radius is kept between 0 and half the shorter drawn side, so opposite corners cannot
        // overlap. In the example above the cap is 60 / 2 = 30, which leaves 16 unchanged.
        val radius = cornerRadius.coerceAtLeast(0)
            .coerceAtMost(min(drawnWidth, drawnHeight) / 2)
            .toFloat()
        return StationLogoDestination(left, top, left + drawnWidth, top + drawnHeight, radius)
    }

    /**
     * Track artwork wins when the style allows it and its URL is non-blank; otherwise the station
     * logo URL is used, and that may itself be blank.
     */
    internal fun resolveWidgetImageUrl(
        viewState: PlayerWidgetViewState,
        style: PlayerWidgetStyle
    ): String = if (style.useTrackArtworkImage && viewState.trackArtworkUrl.isNotBlank()) {
        viewState.trackArtworkUrl
    } else {
        viewState.logoUrl
    }

    /**
     * Keeps trackArtworkUrl only when it belongs to the current query and artwork is enabled for a
     * station with a query. Example: a stored query "a" with URL "x" and a new query "b" give URL
     * "" and query "b". The same query with artwork disabled also clears the URL but keeps the
     * query.
     */
    internal fun normalizeTrackArtworkForSetting(
        state: PlayerWidgetState,
        artworkQuery: String?,
        trackArtworkEnabled: Boolean
    ): PlayerWidgetState {
        val queryState = if (state.trackArtworkQuery == artworkQuery) {
            state
        } else {
            state.copy(trackArtworkUrl = "", trackArtworkQuery = artworkQuery)
        }
        if (trackArtworkEnabled && queryState.hasStation && artworkQuery != null) {
            return queryState
        }
        return queryState.copy(trackArtworkUrl = "", trackArtworkQuery = artworkQuery)
    }

    /**
     * Attaches a track artwork URL to the state when possible. It derives a query from the track
     * title and normalizes the stored URL against it. It then either resizes an existing URL for
     * the quality setting or looks one up, using the positive and negative caches. It returns the
     * normalized state when there is no station, no query, no placed widget using track artwork,
     * or no network.
     */
    internal suspend fun prepareStateForUpdate(
        context: Context,
        state: PlayerWidgetState
    ): PlayerWidgetState {
        val query = resolveTrackArtworkQueryUseCase(state.trackTitle)
        val preparedTrackState = normalizeTrackArtworkForSetting(
            state = state,
            artworkQuery = query,
            trackArtworkEnabled = isTrackArtworkEnabled(context)
        )

        if (!preparedTrackState.hasStation || query == null) {
            return preparedTrackState
        }

        if (!hasTrackArtworkWidgetInstances(context)) {
            return preparedTrackState
        }

        val quality = getTrackArtworkQuality(context)
        // An existing URL is only resized for the quality setting; when resizing yields null, the
        // URL is kept as it is.
        if (preparedTrackState.trackArtworkUrl.isNotBlank()) {
            return preparedTrackState.copy(
                trackArtworkUrl = resolveArtworkUrlSizeUseCase(
                    preparedTrackState.trackArtworkUrl,
                    quality.sizePx
                ) ?: preparedTrackState.trackArtworkUrl
            )
        }

        if (!isNetworkAvailable(context)) {
            return preparedTrackState
        }

        // Quality is part of the key because the looked-up URL is sized for that quality.
        val cacheKey = "${quality.storageKey}|$query"
        trackArtworkUrlByQuery[cacheKey]?.let { cachedUrl ->
            return preparedTrackState.copy(
                trackArtworkUrl = cachedUrl,
                trackArtworkQuery = query
            )
        }

        if (missingTrackArtworkQueries.containsKey(cacheKey)) {
            return preparedTrackState
        }

        // Null here means the 2.5-second limit passed. The state is returned without caching, so
        // the next update tries again.
        val result = withTimeoutOrNull(TRACK_ARTWORK_LOOKUP_TIMEOUT_MS) {
            getTrackArtworkUrlUseCase(query, quality.sizePx)
        }
        if (result == null) {
            return preparedTrackState
        }
        // A blank success is remembered as missing. A failure is logged but not remembered, so it
        // is retried.
        return result.fold(
            onSuccess = { artworkUrl ->
                if (artworkUrl.isNullOrBlank()) {
                    missingTrackArtworkQueries[cacheKey] = true
                    preparedTrackState
                } else {
                    trackArtworkUrlByQuery[cacheKey] = artworkUrl
                    preparedTrackState.copy(
                        trackArtworkUrl = artworkUrl,
                        trackArtworkQuery = query
                    )
                }
            },
            onFailure = { throwable ->
                AppLog.w(TAG, "Track artwork lookup failed: query=$query", throwable)
                preparedTrackState
            }
        )
    }

    /**
     * Reports whether the active network claims internet capability; it does not check that the
     * network has been validated.
     */
    private fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * Falls back to the default quality when the app object is not PCRadioApp or reading the
     * setting throws.
     */
    private suspend fun getTrackArtworkQuality(context: Context): TrackArtworkQuality {
        val app = context.applicationContext as? PCRadioApp ?: return TrackArtworkQuality.default
        return runCatching { app.settingsRepository.getTrackArtworkQuality() }
            .getOrDefault(TrackArtworkQuality.default)
    }

    /**
     * Defaults to enabled on the same two failures.
     */
    private suspend fun isTrackArtworkEnabled(context: Context): Boolean {
        val app = context.applicationContext as? PCRadioApp ?: return true
        return runCatching { app.settingsRepository.getTrackArtworkEnabled() }
            .getOrDefault(true)
    }

    /**
     * Must list every style; otherwise a placed widget of a missing style would not trigger
     * artwork lookups.
     */
    private fun hasTrackArtworkWidgetInstances(context: Context): Boolean =
        listOf(darkStyle, lightStyle, darkSolidStyle, blackStyle, transparentStyle, artworkStyle)
            .any { style -> style.useTrackArtworkImage && getWidgetIds(context, style).isNotEmpty() }

    /**
     * Each style has its own provider class, so this returns only that style's placed widgets; an
     * empty array means none are placed.
     */
    private fun getWidgetIds(context: Context, style: PlayerWidgetStyle): IntArray {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val componentName = ComponentName(context, style.providerClass)
        return appWidgetManager.getAppWidgetIds(componentName)
    }

    /**
     * Brings an existing MainActivity to the front rather than starting a second copy.
     * FLAG_IMMUTABLE stops other apps from filling in the intent.
     */
    private fun createOpenAppPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        }
        return PendingIntent.getActivity(
            context,
            2000,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Targets RadioPlayerService with the given action. On API 26 and later, when the service may
     * show a notification, the service is started in the foreground; otherwise it is started as a
     * plain service. The same flag goes into both extras, so the service knows how it was started.
     */
    private fun createPlayerActionPendingIntent(
        context: Context,
        action: String,
        requestCode: Int
    ): PendingIntent {
        val allowNotification = RadioPlayerService.canStartForegroundWithNotification(context)
        val intent = Intent(context, RadioPlayerService::class.java).apply {
            this.action = action
            putExtra("EXTRA_ALLOW_NOTIFICATION", allowNotification)
            putExtra("EXTRA_FORCE_FOREGROUND", allowNotification)
        }

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && allowNotification) {
            PendingIntent.getForegroundService(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getService(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
    }

    private fun buildWidgetKey(style: PlayerWidgetStyle, appWidgetId: Int): String =
        "${style.providerClass.name}:$appWidgetId"

    /**
     * Halves both sides before blurring, which cuts the work and lets the fixed radius cover a
     * larger share of the image. Example: a 600x400 source becomes 300x200 and is blurred with
     * radius 8. Sides below 2 pixels become 1.
     */
    private fun blurBitmap(sourceBitmap: Bitmap): Bitmap {
        val widthRadius = (sourceBitmap.width / 2).coerceAtLeast(1)
        val heightRadius = (sourceBitmap.height / 2).coerceAtLeast(1)
        val scaledForBlur = Bitmap.createScaledBitmap(
            sourceBitmap,
            widthRadius,
            heightRadius,
            true
        )

        return stackBlur(
            sourceBitmap = scaledForBlur,
            radius = BACKGROUND_BLUR_RADIUS_PX
        )
    }

    /**
     * Stack blur. A horizontal pass writes each pixel's weighted neighborhood average into the
     * three channel stores, then a vertical pass over those stores writes the final colors back.
     * The window weights its center by radius + 1 and each step outward by one less, and the sums
     * are updated incrementally as the window slides. Edges repeat the border pixel, alpha is kept
     * from the copy, and the source bitmap is left unchanged.
     */
    private fun stackBlur(sourceBitmap: Bitmap, radius: Int): Bitmap {
        if (radius < 1) return sourceBitmap
        val bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)

        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        val widthMinus1 = width - 1
        val heightMinus1 = height - 1
        // Window size; radius 8 gives 17 entries.
        val divisor = radius * 2 + 1

        val redStore = IntArray(pixels.size)
        val greenStore = IntArray(pixels.size)
        val blueStore = IntArray(pixels.size)

        val minimumSlidingWindow = IntArray(max(width, height))
        // Equals (radius + 1) squared, the sum of all weights in the window. For radius 8, 19 shr
        // 1 = 9 and 9 * 9 = 81.
        val denominator = ((divisor + 2) shr 1).let { it * it }
        // Division table: for radius 8 a weighted channel sum is at most 255 * 81 = 20655. That is
        // below the table size 81 * 256 = 20736, so each sum maps straight to its average.
        val dividerTable = IntArray(denominator * 256) { it / denominator }
        // Circular buffer holding the RGB values currently in the window.
        val colorStack = Array(divisor) { IntArray(3) }
        val normalizationDivisor = radius + 1

        var yIndex = 0
        var yWidthIndex = 0

        for (y in 0 until height) {
            var redSum = 0
            var greenSum = 0
            var blueSum = 0
            var outRedSum = 0
            var outGreenSum = 0
            var outBlueSum = 0
            var inRedSum = 0
            var inGreenSum = 0
            var inBlueSum = 0

            // Seeds the window for one row, with positions left of 0 repeating the first pixel.
            // The out sums hold the left half including the center, and the in sums hold the right
            // half.
            for (i in -radius..radius) {
                val pixel = pixels[yIndex + min(widthMinus1, max(i, 0))]
                val stackEntry = colorStack[i + radius]
                stackEntry[0] = (pixel and 0xFF0000) shr 16
                stackEntry[1] = (pixel and 0x00FF00) shr 8
                stackEntry[2] = (pixel and 0x0000FF)

                val distance = normalizationDivisor - abs(i)
                redSum += stackEntry[0] * distance
                greenSum += stackEntry[1] * distance
                blueSum += stackEntry[2] * distance

                if (i > 0) {
                    inRedSum += stackEntry[0]
                    inGreenSum += stackEntry[1]
                    inBlueSum += stackEntry[2]
                } else {
                    outRedSum += stackEntry[0]
                    outGreenSum += stackEntry[1]
                    outBlueSum += stackEntry[2]
                }
            }

            var stackPositionIndex = radius
            // Each step stores the average, drops the outgoing left half, and replaces the leaving
            // entry with the next pixel on the right. It then moves the center, so one entry
            // shifts from the incoming half to the outgoing half.
            for (x in 0 until width) {
                redStore[yIndex] = dividerTable[redSum]
                greenStore[yIndex] = dividerTable[greenSum]
                blueStore[yIndex] = dividerTable[blueSum]

                redSum -= outRedSum
                greenSum -= outGreenSum
                blueSum -= outBlueSum

                val stackStartIndex = (stackPositionIndex - radius + divisor) % divisor
                val outVal = colorStack[stackStartIndex]

                outRedSum -= outVal[0]
                outGreenSum -= outVal[1]
                outBlueSum -= outVal[2]

                // The column of the incoming pixel is the same for every row, so it is computed on
                // the first row only; min clamps it to the right edge.
                if (y == 0) {
                    minimumSlidingWindow[x] = min(x + radius + 1, widthMinus1)
                }

                val pixel = pixels[yWidthIndex + minimumSlidingWindow[x]]
                outVal[0] = (pixel and 0xFF0000) shr 16
                outVal[1] = (pixel and 0x00FF00) shr 8
                outVal[2] = (pixel and 0x0000FF)

                inRedSum += outVal[0]
                inGreenSum += outVal[1]
                inBlueSum += outVal[2]

                redSum += inRedSum
                greenSum += inGreenSum
                blueSum += inBlueSum

                stackPositionIndex = (stackPositionIndex + 1) % divisor
                val sir = colorStack[stackPositionIndex]

                outRedSum += sir[0]
                outGreenSum += sir[1]
                outBlueSum += sir[2]

                inRedSum -= sir[0]
                inGreenSum -= sir[1]
                inBlueSum -= sir[2]

                yIndex++
            }
            yWidthIndex += width
        }

        // Vertical pass using the same scheme over the horizontal results; yOffset walks row
        // starts from the top of each column.
        for (x in 0 until width) {
            var yOffset = -radius * width
            var redSum = 0
            var greenSum = 0
            var blueSum = 0
            var outRedSum = 0
            var outGreenSum = 0
            var outBlueSum = 0
            var inRedSum = 0
            var inGreenSum = 0
            var inBlueSum = 0

            for (i in -radius..radius) {
                val baseOffset = max(0, yOffset) + x
                val stackEntry = colorStack[i + radius]
                stackEntry[0] = redStore[baseOffset]
                stackEntry[1] = greenStore[baseOffset]
                stackEntry[2] = blueStore[baseOffset]

                val distance = normalizationDivisor - abs(i)
                redSum += redStore[baseOffset] * distance
                greenSum += greenStore[baseOffset] * distance
                blueSum += blueStore[baseOffset] * distance

                if (i > 0) {
                    inRedSum += stackEntry[0]
                    inGreenSum += stackEntry[1]
                    inBlueSum += stackEntry[2]
                } else {
                    outRedSum += stackEntry[0]
                    outGreenSum += stackEntry[1]
                    outBlueSum += stackEntry[2]
                }

                if (i < heightMinus1) {
                    yOffset += width
                }
            }

            var iteratorIndex = x
            var stackPointer = radius
            for (y in 0 until height) {
                // The mask keeps the original alpha byte and replaces the three color bytes.
                pixels[iteratorIndex] = (pixels[iteratorIndex] and -0x1000000) or
                    (dividerTable[redSum] shl 16) or
                    (dividerTable[greenSum] shl 8) or
                    dividerTable[blueSum]

                redSum -= outRedSum
                greenSum -= outGreenSum
                blueSum -= outBlueSum

                val stackStartIndex = (stackPointer - radius + divisor) % divisor
                val stackingR = colorStack[stackStartIndex]

                outRedSum -= stackingR[0]
                outGreenSum -= stackingR[1]
                outBlueSum -= stackingR[2]

                // Row offsets, already multiplied by width, reuse the same array now that the
                // horizontal pass is done; the array was sized for the longer side.
                if (x == 0) {
                    minimumSlidingWindow[y] = min(y + radius + 1, heightMinus1) * width
                }

                val indexOffset = minimumSlidingWindow[y] + x

                stackingR[0] = redStore[indexOffset]
                stackingR[1] = greenStore[indexOffset]
                stackingR[2] = blueStore[indexOffset]

                inRedSum += stackingR[0]
                inGreenSum += stackingR[1]
                inBlueSum += stackingR[2]

                redSum += inRedSum
                greenSum += inGreenSum
                blueSum += inBlueSum

                stackPointer = (stackPointer + 1) % divisor
                val sir = colorStack[stackPointer]

                outRedSum += sir[0]
                outGreenSum += sir[1]
                outBlueSum += sir[2]

                inRedSum -= sir[0]
                inGreenSum -= sir[1]
                inBlueSum -= sir[2]

                iteratorIndex += width
            }
        }

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    /**
     * A null result does nothing. Finishing a result that was already finished throws, and that is
     * logged instead of propagated.
     */
    internal fun finishPendingResultSafely(pendingResult: BroadcastReceiver.PendingResult?) {
        runCatching { pendingResult?.finish() }.onFailure { throwable ->
            AppLog.w(TAG, "Widget pending result was already finished", throwable)
        }
    }

    /**
     * Destination rectangle of the drawn image, in target-bitmap pixels, plus the corner radius
     * used for it.
     */
    data class StationLogoDestination(
        val left: Float,
        val top: Float,
        val right: Float,
        val bottom: Float,
        val cornerRadius: Float
    )

    private const val TAG = "PlayerWidget"
    /**
     * Applied to the half-size bitmap from blurBitmap.
     */
    private const val BACKGROUND_BLUR_RADIUS_PX = 8
    /**
     * The limit applies per map, so the two LRU maps hold at most 16 bitmaps together.
     */
    private const val MAX_CACHED_URL_BITMAPS = 8
    /**
     * Upper bound for one track artwork lookup in prepareStateForUpdate.
     */
    private const val TRACK_ARTWORK_LOOKUP_TIMEOUT_MS = 2_500L
}

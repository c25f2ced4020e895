/*
 * Pins station shortcuts on the home screen. It first checks launcher support, then builds a
 * shortcut whose intent reopens MainActivity with the station id. The icon is rendered from the
 * logo, which Coil loads. ShortcutManagerCompat is then asked to pin the shortcut, with a
 * broadcast as the callback. The launcher's answer and two exception types are mapped to
 * StationShortcutRequestResult values.
 */
package com.garrorel.pcradio.data.shortcut

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.garrorel.pcradio.MainActivity
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.shortcut.StationShortcutRepository
import com.garrorel.pcradio.domain.shortcut.StationShortcutRequest
import com.garrorel.pcradio.domain.shortcut.StationShortcutRequestError
import com.garrorel.pcradio.domain.shortcut.StationShortcutRequestResult
import com.garrorel.pcradio.shortcut.StationShortcutPinnedReceiver
import com.garrorel.pcradio.util.AppLog

/**
 * Asks the launcher to pin a home-screen shortcut that opens MainActivity on the station; the
 * launcher reports a placed shortcut to [StationShortcutPinnedReceiver].
 */
class StationShortcutRepositoryImpl(context: Context) : StationShortcutRepository {
    /**
     * Only the application context is kept, so an Activity passed in is not retained.
     */
    private val appContext = context.applicationContext

    override suspend fun requestPinnedShortcut(request: StationShortcutRequest): StationShortcutRequestResult {
        // Checked first, so an unsupported launcher returns NotSupported before any logo is
        // loaded.
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(appContext)) {
            return StationShortcutRequestResult.NotSupported
        }
        // The action and the station id extra are what MainActivity receives when the pinned
        // shortcut is tapped.
        val launchIntent = Intent(appContext, MainActivity::class.java).apply {
            action = ACTION_OPEN_STATION_SHORTCUT
            putExtra(EXTRA_STATION_ID, request.stationId)
        }
        // The id comes from the station, for example station_42, so each station maps to one
        // shortcut id. buildIcon suspends here while the logo loads.
        val shortcut = ShortcutInfoCompat.Builder(appContext, "station_${request.stationId}")
            .setShortLabel(request.stationName)
            .setIcon(buildIcon(request.stationLogoUrl))
            .setIntent(launchIntent)
            .build()
        // The station id is the request code, so each station has its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes its extra, and FLAG_IMMUTABLE gives the mutability flag
        // that newer Android versions require.
        val callback = PendingIntent.getBroadcast(
            appContext,
            request.stationId,
            Intent(appContext, StationShortcutPinnedReceiver::class.java)
                .putExtra(EXTRA_STATION_ID, request.stationId),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        return try {
            when {
                // A false answer from the launcher maps to Failed with Unknown.
                !ShortcutManagerCompat.requestPinShortcut(appContext, shortcut, callback.intentSender) ->
                    StationShortcutRequestResult.Failed(StationShortcutRequestError.Unknown)
                // Before Android 8 the legacy install broadcast places the shortcut directly.
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> StationShortcutRequestResult.Added
                else -> StationShortcutRequestResult.Requested
            }
        } catch (error: SecurityException) {
            // Only these two exception types become results. Any other exception reaches the
            // caller.
            AppLog.w(TAG, "Pinned shortcut request denied: stationId=${request.stationId}", error)
            StationShortcutRequestResult.Failed(StationShortcutRequestError.SystemPermissionDenied)
        } catch (error: IllegalStateException) {
            AppLog.w(TAG, "Pinned shortcut request failed: stationId=${request.stationId}", error)
            StationShortcutRequestResult.Failed(StationShortcutRequestError.Unknown)
        }
    }

    /** The station logo centred in an adaptive icon, or the app icon when it cannot be loaded. */
    private suspend fun buildIcon(logoUrl: String?): IconCompat {
        // A null or blank URL, a non-success result or any error thrown during loading or
        // conversion falls back to the launcher icon.
        val logo = logoUrl?.takeIf { it.isNotBlank() }?.let { url ->
            runCatching {
                // Hardware bitmaps are turned off so the result can be drawn onto the software
                // Canvas below.
                val request = ImageRequest.Builder(appContext).data(url).allowHardware(false).build()
                (Coil.imageLoader(appContext).execute(request) as? SuccessResult)?.drawable?.toBitmap()
            }.getOrNull()
        } ?: return IconCompat.createWithResource(appContext, R.mipmap.ic_launcher_round)
        val icon = Bitmap.createBitmap(ICON_SIZE_PX, ICON_SIZE_PX, Bitmap.Config.ARGB_8888)
        // With factor 0.6 the content area is 259.2 px. A 300x150 logo gets scale 0.864 and is
        // drawn at 259.2x129.6 from left 86.4 and top 151.2.
        val rect = calculateCenteredFitRect(logo.width, logo.height, ICON_SIZE_PX, ICON_SPACING_FACTOR)
        Canvas(icon).apply {
            // White fills the whole square, so the margins and any transparent logo pixels show
            // white.
            drawColor(android.graphics.Color.WHITE)
            drawBitmap(logo, null, RectF(rect.left, rect.top, rect.right, rect.bottom), Paint(Paint.FILTER_BITMAP_FLAG))
        }
        // With an adaptive bitmap the launcher applies its own mask shape over the square.
        return IconCompat.createWithAdaptiveBitmap(icon)
    }

    private companion object {
        const val TAG = "StationShortcut"
        const val ACTION_OPEN_STATION_SHORTCUT = "com.garrorel.pcradio.ACTION_OPEN_STATION_SHORTCUT"
        const val EXTRA_STATION_ID = "EXTRA_STATION_ID"
        const val ICON_SIZE_PX = 432
        // The adaptive icon's safe zone is the inner 66 of its 108 units.
        const val ICON_SPACING_FACTOR = 0.6f
    }
}

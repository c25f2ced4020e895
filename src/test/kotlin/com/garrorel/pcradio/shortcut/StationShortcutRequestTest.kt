/*
 * Checks RequestStationShortcutUseCase against the platform's ShortcutManager as Robolectric
 * models it. The result depends first on whether the launcher supports pinning, then on whether
 * the station is valid. A successful request leaves one pinned shortcut whose intent opens
 * MainActivity on that station. It also posts a toast confirming the shortcut.
 */
package com.garrorel.pcradio.shortcut

import android.content.pm.ShortcutManager
import android.os.Looper
import com.garrorel.pcradio.MainActivity
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.domain.shortcut.RequestStationShortcutUseCase
import com.garrorel.pcradio.domain.shortcut.StationShortcutRequest
import com.garrorel.pcradio.domain.shortcut.StationShortcutRequestError
import com.garrorel.pcradio.domain.shortcut.StationShortcutRequestResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StationShortcutRequestTest {
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp
    private val shortcuts = app.getSystemService(ShortcutManager::class.java)!!
    private val request = RequestStationShortcutUseCase(app.stationShortcutRepository)

    @Test
    fun aStationIsOfferedToTheLauncherAsAPinnedShortcutThatOpensIt() = runBlocking {
        val station = StationShortcutRequest(3, "Coral Sound", null)
        // When pinning is unsupported, NotSupported is returned before the station is validated.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(false)
        assertEquals(StationShortcutRequestResult.NotSupported, request(station))

        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true)
        assertEquals(
            StationShortcutRequestResult.Failed(StationShortcutRequestError.InvalidStation),
            request(station.copy(stationName = " ")),
        )
        assertEquals(StationShortcutRequestResult.Requested, request(station))
        val pinned = shortcuts.pinnedShortcuts.single()
        assertEquals("Coral Sound", pinned.shortLabel)
        // The shortcut reopens the app through MainActivity with the station-shortcut action and
        // the station id as an extra.
        val open = pinned.intent!!
        assertEquals(MainActivity::class.java.name, open.component?.className)
        assertEquals("com.garrorel.pcradio.ACTION_OPEN_STATION_SHORTCUT", open.action)
        assertEquals(3, open.getIntExtra("EXTRA_STATION_ID", 0))

        // The toast is posted to the main looper, so it appears only after the looper is drained.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Shortcut added to the home screen", ShadowToast.getTextOfLatestToast())
    }
}

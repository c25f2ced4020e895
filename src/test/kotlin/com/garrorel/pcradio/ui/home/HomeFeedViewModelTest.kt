/*
 * Exercises HomeFeedViewModel directly against the app's home feed repository. The default feed
 * must load blocks that all hold stations, and a deferred section requested afterwards must leave
 * out every station already shown. await idles the main looper and polls for up to fifteen
 * seconds, because loading runs asynchronously.
 */
package com.garrorel.pcradio.ui.home

import android.os.Looper
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.domain.network.ObserveNetworkStatusUseCase
import com.garrorel.pcradio.domain.network.ResolveNetworkRequestErrorUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeFeedViewModelTest {
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp
    private val viewModel = HomeFeedViewModel(
        app.homeFeedRepository,
        ObserveNetworkStatusUseCase(app.networkStatusRepository),
        ResolveNetworkRequestErrorUseCase(),
    )

    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    @Test
    fun defaultFeedLoadsBlocksAndDeferredBlockSkipsStationsAlreadyShown() {
        viewModel.updateContext(null, "en", null, null, 8)
        // The wait needs both hasLoaded and not isLoading, so a state caught between two loads is
        // never read.
        await { viewModel.uiState.value.hasLoaded && !viewModel.uiState.value.isLoading }
        val state = viewModel.uiState.value
        assertNull(state.error)
        assertEquals("default", state.mode)
        assertTrue(state.blocks.isNotEmpty())
        assertTrue(state.blocks.all { it.stations.isNotEmpty() })
        // The ids are collected before the deferred request, so the later block is compared only
        // against what the feed showed first.
        val shown = state.blocks.flatMap { block -> block.stations.map { it.id } }.toSet()

        // A deferred block leaves out every station the feed already shows.
        viewModel.requestSection("editor_choice")
        // The wait is on the deferred entry's loaded flag; the section's stations are then read
        // from the block list, where they appear.
        await { viewModel.uiState.value.deferred["editor_choice"]?.loaded == true }
        val editorBlock = viewModel.uiState.value.blocks.firstOrNull { it.type == "editor_choice" }
        assertTrue(editorBlock!!.stations.none { it.id in shown })
    }
}

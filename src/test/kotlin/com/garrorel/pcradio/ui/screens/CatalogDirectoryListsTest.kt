/*
 * Checks the catalog's country and language lists against the server's data, each through a real
 * view model. Two tests render a list composable and use assertShows to wait for the names to
 * appear. The third changes the country ordering right after construction, while the first page is
 * still loading, and checks that the list still fills. Each polling loop calls StartApp.settle
 * with 100 ms between checks and gives up after ten seconds.
 */
package com.garrorel.pcradio.ui.screens

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.StartApp
import com.garrorel.pcradio.domain.settings.GetDefaultCountryUseCase
import com.garrorel.pcradio.viewmodel.CountryListViewModel
import com.garrorel.pcradio.viewmodel.LanguageListViewModel
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CatalogDirectoryListsTest {
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp

    @Test
    fun theCountriesTabListsTheServersCountries() {
        val viewModel = CountryListViewModel(app.stationRepository, GetDefaultCountryUseCase(app.settingsRepository))
        assertShows(listOf("France", "Spain")) { CountryList(viewModel = viewModel, onCountryClick = {}) }
    }

    @Test
    fun changingTheOrderingWhileTheFirstPageLoadsStillListsTheCountries() {
        val viewModel = CountryListViewModel(app.stationRepository, GetDefaultCountryUseCase(app.settingsRepository))
        // Changing the ordering at once overlaps the initial load, so the loop waits until loading
        // has stopped and the list is non-empty.
        viewModel.setOrdering("name")
        val end = System.currentTimeMillis() + 10_000
        while ((viewModel.isLoading.value || viewModel.countries.value.isEmpty()) && System.currentTimeMillis() < end) {
            StartApp.settle(Duration.ofMillis(100))
        }
        // containsAll ignores other countries and the order, so only the presence of both names is
        // checked.
        assertTrue(viewModel.countries.value.map { it.name }.containsAll(listOf("France", "Spain")))
    }

    @Test
    fun theLanguagesTabListsTheServersLanguages() {
        val viewModel = LanguageListViewModel(app.stationRepository)
        assertShows(listOf("English", "German")) { LanguageList(viewModel = viewModel, onLanguageClick = { _, _, _ -> }) }
    }

    /**
     * Hosts the content in a new activity, then polls the text of merged semantics nodes until
     * every name shows or ten seconds pass. The activity is torn down before the assert runs.
     */
    private fun assertShows(names: List<String>, content: @Composable () -> Unit) {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        activity.setContent { MaterialTheme { content() } }
        val root = (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewRootForTest
        fun texts() = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        val end = System.currentTimeMillis() + 10_000
        while (!texts().containsAll(names) && System.currentTimeMillis() < end) {
            StartApp.settle(Duration.ofMillis(100))
            // Forcing measure and layout lets newly loaded rows get laid out, so their nodes are
            // in the semantics tree at the next read.
            root.measureAndLayoutForTest()
        }
        // The texts are captured before the activity is destroyed, since its semantics tree goes
        // away with it.
        val shown = texts()
        // Closed and run out, so no frame or dispatch of Compose's main-thread dispatcher is left
        // queued when the test ends: the next test's screen would wait on it.
        controller.pause().stop().destroy()
        StartApp.settle(Duration.ofMillis(100))
        assertTrue("screen: $shown", shown.containsAll(names))
    }
}

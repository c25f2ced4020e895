/*
 * Checks that the GenreList composable loads the next page of genres when it is scrolled to its
 * end. The composable is hosted in a bare ComponentActivity with a GenreListViewModel built on the
 * app's station repository. Before any test runs, moreGenres writes an enlarged copy of the
 * catalog data to a temp file and puts its path in the catalog.data system property. The private
 * settle and await helpers drive frames through StartApp.settle and measureAndLayoutForTest on the
 * Compose root.
 */
package com.garrorel.pcradio.ui.screens

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.StartApp
import com.garrorel.pcradio.viewmodel.GenreListViewModel
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GenreListPagingTest {

    @Test
    fun scrollingToTheEndOfTheGenreListLoadsTheNextPage() {
        val app = RuntimeEnvironment.getApplication() as PCRadioApp
        val viewModel = GenreListViewModel(app.stationRepository)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { MaterialTheme { GenreList(viewModel = viewModel, onGenreClick = {}) } }
        // setContent puts a ComposeView into the content frame, and the ComposeView's first child
        // is the Compose root that implements ViewRootForTest. Each cast fails if that nesting
        // differs.
        val root = (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewRootForTest

        // The stand-in serves 100 genres a page and has 138, so only the first page shows at first.
        await(root) { viewModel.genres.value.size >= 100 }
        // Waits half a second before asserting exactly 100 genres, so a second page loaded without
        // any scrolling would fail the check.
        settle(root, 500)
        assertEquals(100, viewModel.genres.value.size)
        // Runs up to 20 rounds. Each round scrolls every scrollable node down by 3000 px and then
        // settles for 300 ms. return@repeat skips the rest of a round once more than 100 genres
        // have loaded.
        repeat(20) {
            if (viewModel.genres.value.size > 100) return@repeat
            root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
                .mapNotNull { it.config.getOrNull(SemanticsActions.ScrollBy) }
                .forEach { (it as AccessibilityAction<(Float, Float) -> Boolean>).action?.invoke(0f, 3000f) }
            settle(root, 300)
        }
        // 138 means every page has loaded: the 100 of the first page plus the 38 of the second.
        await(root) { viewModel.genres.value.size == 138 }
    }

    private fun settle(root: ViewRootForTest, millis: Long) {
        // The do-while loop runs at least once, even for 0 ms. Each pass advances 16 ms and then
        // lays out the root.
        val end = System.currentTimeMillis() + millis
        do {
            StartApp.settle(Duration.ofMillis(16))
            root.measureAndLayoutForTest()
        } while (System.currentTimeMillis() < end)
    }

    private fun await(root: ViewRootForTest, condition: () -> Boolean) {
        // Polls for up to 10 seconds in 100 ms steps. It then asserts the condition once more, so
        // a timeout fails the test here.
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) settle(root, 100)
        assertTrue(condition())
    }

    companion object {
        /** The stand-in's data set with 120 more genres, so the genre list runs to two pages. */
        @BeforeClass
        @JvmStatic
        fun moreGenres() {
            // Walks up from the working directory through its parents until one holds the catalog
            // data file. first throws NoSuchElementException if none does.
            val source = generateSequence(File("").absoluteFile) { it.parentFile }
                .map { File(it, "stubs/catalog-server/src/stubs/catalog/catalog-data.json") }
                .first { it.isFile }
            val data = JsonParser.parseString(source.readText()).asJsonObject
            val genres = data.getAsJsonArray("genres")
            // Ids 501 through 620 make 120 added genres.
            for (id in 501..620) {
                genres.add(JsonObject().apply { addProperty("id", id); addProperty("name", "Extra genre $id") })
            }
            // The temp file is removed when the JVM exits.
            val file = File.createTempFile("catalog-data", ".json").apply { deleteOnExit() }
            file.writeText(data.toString())
            System.setProperty("catalog.data", file.path)
        }
    }
}

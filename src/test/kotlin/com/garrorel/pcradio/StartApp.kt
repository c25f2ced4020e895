/*
 * Runs MainActivity headless under Robolectric, with native graphics on a 411x891 dp xxhdpi
 * screen, then records what it shows. start builds a launcher intent and lets system properties
 * turn it into a link or shortcut launch. It settles for the given time, renders the decor view to
 * a PNG and writes the visible texts. The companion's settle, which lets real threads progress
 * alongside the looper, is also called by MainActivityTest and ScreenDriver.
 */
package com.garrorel.pcradio

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command's host (scripts/start.sh): runs the program under Robolectric as Android would
 * start it from the launcher, or with the intent a share link (-Dstart.uri=...) or a station shortcut
 * (-Dstart.station=ID) hands it, lets it settle for -Dstart.seconds (default 12), then writes
 * target/start-screen.png and prints the texts on the screen (also to target/start-screen.txt).
 * Not a test: its name keeps it out of `mvn test`; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", application = PCRadioApp::class)
class StartApp {

    @Test
    fun start() {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        System.getProperty("start.uri")?.let {
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(it)
        }
        // Applied after start.uri, so with both set the shortcut action wins while the link's data
        // stays; a non-numeric ID throws NumberFormatException.
        System.getProperty("start.station")?.let {
            intent.action = "com.garrorel.pcradio.ACTION_OPEN_STATION_SHORTCUT"
            intent.putExtra("EXTRA_STATION_ID", it.toInt())
        }
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // start.seconds must parse as a whole number; e.g. 12 gives roughly 12 s of looper and
        // wall time.
        settle(Duration.ofSeconds(System.getProperty("start.seconds", "12").toLong()))
        val root = controller.get().window.decorView

        // target is relative to the working directory and is created if absent.
        val out = File("target").apply { mkdirs() }
        // With NATIVE graphics mode the draw renders the actual content into the bitmap.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(out, "start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val texts = visibleTexts(root)
        // One text per line, with a trailing newline.
        File(out, "start-screen.txt").writeText(texts.joinToString("\n", postfix = "\n"))
        println("Screen: ${File(out, "start-screen.png").absolutePath} (${root.width}x${root.height})")
        texts.forEach(::println)
    }

    companion object {
        /** Runs the main looper in step with the clock, so the network threads get real time. */
        fun settle(duration: Duration) {
            // Each pass advances the looper clock 16 ms, running due tasks, then sleeps 16 ms so
            // background threads move too; 1 s gives at most about 62 passes, fewer when tasks
            // take time.
            val end = System.currentTimeMillis() + duration.toMillis()
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
                Thread.sleep(16)
            }
        }

        /** Texts and content descriptions of the Compose nodes that lie on the screen. */
        fun visibleTexts(root: View): List<String> {
            // A node counts when its bounds have positive size and overlap the root's rectangle;
            // the walk still descends into the children of nodes that don't count.
            val screen = android.graphics.Rect(0, 0, root.width, root.height)
            val texts = mutableListOf<String>()
            fun walk(node: SemanticsNode) {
                val b = node.boundsInWindow
                if (b.width > 0f && b.height > 0f &&
                    screen.intersects(b.left.toInt(), b.top.toInt(), b.right.toInt(), b.bottom.toInt())
                ) {
                    node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
                    node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += it.text }
                    // Descriptions are bracketed to tell them apart from visible text.
                    node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { texts += "[$it]" }
                }
                node.children.forEach(::walk)
            }
            // Uses the unmerged tree, so each node's own strings are listed on their own instead
            // of being folded into a merged parent.
            composeRoots(root).forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
            // Blank strings are dropped, empty ones included.
            return texts.filter(String::isNotBlank)
        }

        /**
         * Searches only below the given view, so only the window that view belongs to is read.
         */
        private fun composeRoots(view: View): List<ViewRootForTest> = when {
            view is ViewRootForTest -> listOf(view)
            view is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}

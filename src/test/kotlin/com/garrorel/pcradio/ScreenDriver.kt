package com.garrorel.pcradio

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * Drives the running app in tests: launches MainActivity as the launcher does (or on a route, through
 * the activity's own retention-route intent), lets it settle, and finds and acts on the Compose nodes
 * of every window it shows (the activity, dialogs, sheets and popups).
 */
class ScreenDriver private constructor(val controller: ActivityController<MainActivity>) {

    val activity: MainActivity get() = controller.get()

    /**
     * Runs the main looper in step with the clock, so network and player threads get real time, and
     * lays the windows out each frame: under Robolectric no window is drawn, and Compose lays out
     * what changed only when it draws.
     */
    fun settle(millis: Long = 1_000) {
        val end = System.currentTimeMillis() + millis
        do {
            StartApp.settle(Duration.ofMillis(16))
            composeRoots().forEach { it.measureAndLayoutForTest() }
        } while (System.currentTimeMillis() < end)
    }

    /** Merged semantics nodes of all windows, topmost window last. */
    fun nodes(): List<SemanticsNode> = composeRoots().flatMap {
        it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
    }

    fun texts(): List<String> = nodes().flatMap { it.labels() }

    fun find(text: String? = null, tag: String? = null, description: String? = null, substring: Boolean = false) =
        nodes().lastOrNull { node ->
            (text == null || node.texts().any { if (substring) text in it else it == text }) &&
                (tag == null || node.config.getOrNull(SemanticsProperties.TestTag) == tag) &&
                (description == null || node.descriptions().any { if (substring) description in it else it == description })
        }

    /** Waits (up to [timeoutMillis]) for the node, then clicks it and lets the app settle. */
    fun click(text: String? = null, tag: String? = null, description: String? = null, substring: Boolean = false) {
        val node = await(text, tag, description, substring)
        val action = node.config.getOrNull(SemanticsActions.OnClick)
            ?: generateSequence(node.parent) { it.parent }.firstNotNullOfOrNull { it.config.getOrNull(SemanticsActions.OnClick) }
        requireNotNull(action?.action) { "not clickable: ${node.labels()}" }.invoke()
        settle(500)
    }

    fun typeText(value: String, text: String? = null, tag: String? = null, description: String? = null) {
        val node = await(text, tag, description, false, editable = true)
        node.config.getOrNull(SemanticsActions.SetText)!!.action!!.invoke(AnnotatedString(value))
        settle(500)
    }

    /** Scrolls the scrollable containers forward until [text] is on a node, or fails. */
    fun scrollTo(text: String, substring: Boolean = false): SemanticsNode {
        repeat(40) {
            find(text = text, substring = substring)?.let { return it }
            nodes().mapNotNull { it.config.getOrNull(SemanticsActions.ScrollBy) }
                .forEach { (it as AccessibilityAction<(Float, Float) -> Boolean>).action?.invoke(0f, 600f) }
            settle(300)
        }
        throw AssertionError("no node with '$text' after scrolling; screen: ${texts()}")
    }

    fun await(
        text: String? = null,
        tag: String? = null,
        description: String? = null,
        substring: Boolean = false,
        editable: Boolean = false,
        timeoutMillis: Long = 10_000,
    ): SemanticsNode {
        val end = System.currentTimeMillis() + timeoutMillis
        val appEnd = SystemClock.uptimeMillis() + timeoutMillis
        while (true) {
            val node = if (editable) {
                nodes().lastOrNull { it.config.getOrNull(SemanticsActions.SetText) != null &&
                    (text == null || text in it.labels()) &&
                    (tag == null || it.config.getOrNull(SemanticsProperties.TestTag) == tag) }
            } else {
                find(text, tag, description, substring)
            }
            if (node != null) return node
            if (System.currentTimeMillis() > end && SystemClock.uptimeMillis() > appEnd) {
                throw AssertionError("no node text=$text tag=$tag description=$description; screen: ${texts()}")
            }
            settle(100)
        }
    }

    /**
     * Waits (up to [timeoutMillis]) for [condition] while the app runs. The app's clock moves only as
     * fast as a loaded machine lets the looper run, so a wait lasts until both clocks have passed it.
     */
    fun awaitThat(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        val appEnd = SystemClock.uptimeMillis() + timeoutMillis
        while (!condition() && (System.currentTimeMillis() < end || SystemClock.uptimeMillis() < appEnd)) settle(100)
        assertTrue(condition())
    }

    /**
     * Waits out the splash, then draws the window a few times: a draw lays out what Compose changed
     * since the first frame, so lists measure and compose their rows.
     */
    fun layOut() {
        val decor = activity.window.decorView
        val draw = { decor.draw(Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888))) }
        awaitThat(20_000) { draw(); find(description = "PCRadio logo") == null }
        repeat(4) {
            draw()
            settle(300)
        }
    }

    /** Presses the node, moves it by [dy] (and [dx]) pixels in small steps and lets go. */
    fun drag(tag: String, dy: Float, dx: Float = 0f) {
        val center = await(tag = tag).boundsInWindow.center
        val view = activity.window.decorView
        val down = SystemClock.uptimeMillis()
        var time = down
        fun send(action: Int, y: Float, x: Float = center.x) {
            val event = MotionEvent.obtain(down, time, action, x, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
            time += 16
            // A frame comes between the moves, as on a device: a pager sees the drag.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        send(MotionEvent.ACTION_DOWN, center.y)
        for (step in 1..20) send(MotionEvent.ACTION_MOVE, center.y + dy * step / 20, center.x + dx * step / 20)
        send(MotionEvent.ACTION_UP, center.y + dy, center.x + dx)
        settle(500)
    }

    fun close() {
        controller.pause().stop().destroy()
    }

    private fun composeRoots(): List<ViewRootForTest> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<*>
        return views.filterIsInstance<View>().flatMap(::composeRoots)
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    private fun SemanticsNode.descriptions(): List<String> =
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private fun SemanticsNode.labels(): List<String> = texts() + descriptions()

    companion object {
        private const val ACTION_OPEN_ROUTE = "com.garrorel.pcradio.ACTION_OPEN_RETENTION_ROUTE"
        private const val EXTRA_ROUTE = "EXTRA_RETENTION_ROUTE"

        /** Starts MainActivity as the launcher does, or on [route]; waits out the splash. */
        fun launch(route: String? = null, intent: Intent? = null, settleMillis: Long = 4_000): ScreenDriver {
            // Frames come 16 ms apart, as on a device: with none, a shown popup (sheets, menus)
            // posts its next frame at once and one looper step never ends.
            ShadowChoreographer.setPostFrameCallbackDelay(16)
            val start = intent ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            if (route != null) start.setAction(ACTION_OPEN_ROUTE).putExtra(EXTRA_ROUTE, route)
            val driver = ScreenDriver(Robolectric.buildActivity(MainActivity::class.java, start).setup())
            driver.settle(settleMillis)
            return driver
        }
    }
}

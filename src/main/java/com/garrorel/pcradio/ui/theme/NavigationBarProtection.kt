/*
 * Draws a solid color over the window's navigation bar insets only, so the color shows behind the
 * bar. At draw time it reads the current insets from the decor view and fills a strip along the
 * bottom, the left or the right edge. Changing the color, alpha or color filter invalidates the
 * drawable so it redraws.
 */
package com.garrorel.pcradio.ui.theme

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class NavigationBarProtection(private val window: Window) : Drawable() {
    private val paint = Paint()

    var color: Int = Color.TRANSPARENT
        set(value) {
            field = value
            invalidateSelf()
        }

    override fun draw(canvas: Canvas) {
        // Before the decor view has root insets, nothing is drawn.
        val insets = ViewCompat.getRootWindowInsets(window.decorView)
            ?.getInsets(WindowInsetsCompat.Type.navigationBars())
            ?: return
        paint.color = color
        val width = bounds.width().toFloat()
        val height = bounds.height().toFloat()
        // With a height of 2000 and a bottom inset of 48, the strip spans y 1952 to 2000.
        if (insets.bottom > 0) canvas.drawRect(0f, height - insets.bottom, width, height, paint)
        // Side insets fill the full height, so a strip can overlap the bottom strip in a corner.
        if (insets.left > 0) canvas.drawRect(0f, 0f, insets.left.toFloat(), height, paint)
        if (insets.right > 0) canvas.drawRect(width - insets.right, 0f, width, height, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Reported as translucent whatever color is set.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

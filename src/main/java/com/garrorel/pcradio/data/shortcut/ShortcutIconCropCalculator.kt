/*
 * Pure geometry for shortcut icons: where a logo bitmap is drawn inside a square canvas. Inputs
 * are clamped first. One uniform scale then fits the logo into the content area, and the leftover
 * space is split evenly into margins.
 */
package com.garrorel.pcradio.data.shortcut

/**
 * Edges of the target rectangle in pixels. Right and bottom are absolute coordinates, not a width
 * and a height.
 */
data class CenteredFitRect(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float
)

/**
 * Fits the logo into a square icon at spacingFactor of its side, keeping the aspect ratio, and
 * centres it. Example: a 200x100 logo in a 100px icon with factor 0.8 gives scale 0.4, a 80x40
 * size and rect (10, 30, 90, 70).
 */
fun calculateCenteredFitRect(
    sourceLogoWidth: Int,
    sourceLogoHeight: Int,
    iconSizePx: Int,
    spacingFactor: Float
): CenteredFitRect {
    // Sizes are clamped to at least 1 so the scale division never divides by zero. The factor
    // is clamped to 0.1..1 so the logo stays inside the icon.
    val safeIconSizePx = iconSizePx.coerceAtLeast(1)
    val safeSourceLogoWidth = sourceLogoWidth.coerceAtLeast(1)
    val safeSourceLogoHeight = sourceLogoHeight.coerceAtLeast(1)
    val safeSpacingFactor = spacingFactor.coerceIn(0.1f, 1.0f)
    val contentPx = safeIconSizePx.toFloat() * safeSpacingFactor
    val widthScale = contentPx / safeSourceLogoWidth.toFloat()
    val heightScale = contentPx / safeSourceLogoHeight.toFloat()
    /**
     * The smaller scale wins so both sides fit. A 50x200 logo in 100 px with factor 0.8 gives 1.6
     * by width and 0.4 by height, so 0.4 is used.
     */
    val scale = minOf(widthScale, heightScale)
    val renderedWidth = safeSourceLogoWidth.toFloat() * scale
    val renderedHeight = safeSourceLogoHeight.toFloat() * scale
    /**
     * Margins can be fractional. The 50x200 logo rendered at 20x80 in 100 px gets left 40 and top
     * 10.
     */
    val left = (safeIconSizePx.toFloat() - renderedWidth) / 2.0f
    val top = (safeIconSizePx.toFloat() - renderedHeight) / 2.0f
    return CenteredFitRect(left, top, left + renderedWidth, top + renderedHeight)
}

/*
 * Computes where a logo sits inside a square icon: scaled uniformly to fit a share of the icon
 * side set by the spacing factor, then centered, returned as left, top, right and bottom.
 */
package com.garrorel.pcradio.data.shortcut;

import kotlin.ranges.RangesKt___RangesKt;

public abstract class ShortcutIconCropCalculatorKt {

    public static final CenteredFitRect calculateCenteredFitRect(
        int sourceLogoWidth,
        int sourceLogoHeight,
        int iconSizePx,
        float spacingFactor
    ) {
        // Sizes below 1 become 1, so the scale divisions never divide by zero or go negative.
        int safeIconSizePx = RangesKt___RangesKt.coerceAtLeast(iconSizePx, 1);
        int safeSourceLogoWidth = RangesKt___RangesKt.coerceAtLeast(sourceLogoWidth, 1);
        int safeSourceLogoHeight = RangesKt___RangesKt.coerceAtLeast(sourceLogoHeight, 1);
        // Clamped to 0.1 through 1.0, so the logo fills between a tenth and all of the icon side.
        float safeSpacingFactor = RangesKt___RangesKt.coerceIn(spacingFactor, 0.1F, 1.0F);
        float contentPx = (float)safeIconSizePx * safeSpacingFactor;
        float widthScale = contentPx / (float)safeSourceLogoWidth;
        float heightScale = contentPx / (float)safeSourceLogoHeight;
        // Taking the smaller scale keeps the aspect ratio and fits both sides; e.g. a 200x100
        // logo, icon 100 and factor 0.8 give content 80 and scale min(0.4, 0.8) = 0.4, so 80x40.
        float scale = Math.min(widthScale, heightScale);
        float renderedWidth = (float)safeSourceLogoWidth * scale;
        float renderedHeight = (float)safeSourceLogoHeight * scale;
        // Half the leftover space goes on each side; continuing the example, left is (100-80)/2 =
        // 10 and top (100-40)/2 = 30, giving rect 10, 30, 90, 70.
        float left = ((float)safeIconSizePx - renderedWidth) / 2.0F;
        float top = ((float)safeIconSizePx - renderedHeight) / 2.0F;
        return new CenteredFitRect(left, top, left + renderedWidth, top + renderedHeight);
    }
}

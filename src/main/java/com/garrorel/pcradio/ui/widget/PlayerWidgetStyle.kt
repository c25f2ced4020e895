package com.garrorel.pcradio.ui.widget

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

import com.garrorel.pcradio.R

/**Declarative player widget variant.
 *
 * [PlayerWidgetStyle] keeps the variant-specific choices such as provider class, RemoteViews
 * layout id, colors, backgrounds, scrim id, fallback artwork resources and image sizing.
 * Rendering logic works with this data-only model so changing a variant does not require
 * copying the full RemoteViews setup code.*/
internal data class PlayerWidgetStyle(
    val providerClass: Class<*>,
    @LayoutRes val layoutRes: Int,
    @DrawableRes val backgroundRes: Int,
    @DrawableRes val emptyBackgroundRes: Int,
    @ColorRes val primaryTextColorRes: Int,
    @ColorRes val secondaryTextColorRes: Int,
    @ColorRes val iconTintColorRes: Int,
    @DrawableRes val placeholderIconRes: Int,
    @DrawableRes val logoBackgroundRes: Int = R.drawable.pcradio_widget_logo_background,
    @DrawableRes val placeholderBackgroundRes: Int,
    val useArtworkBlur: Boolean,
    @DimenRes val imageWidthDimenRes: Int = R.dimen.player_widget_logo_width,
    @DimenRes val imageHeightDimenRes: Int = R.dimen.player_widget_logo_height,
    @DimenRes val imageCornerRadiusDimenRes: Int = R.dimen.player_widget_logo_corner_radius,
    @DimenRes val placeholderPaddingDimenRes: Int = R.dimen.player_widget_logo_placeholder_padding,
    val useTrackArtworkImage: Boolean = false,
    @IdRes val scrimViewRes: Int = 0
)

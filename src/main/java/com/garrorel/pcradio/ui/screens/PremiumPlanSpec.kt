/*
 * One premium plan offer: a product id, title string and illustration drawable resources, and a
 * recommended flag that defaults to false.
 */
package com.garrorel.pcradio.ui.screens

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class PremiumPlanSpec(
    val productId: String,
    @param:StringRes val titleResId: Int,
    @param:DrawableRes val illustrationResId: Int,
    val recommended: Boolean = false,
)

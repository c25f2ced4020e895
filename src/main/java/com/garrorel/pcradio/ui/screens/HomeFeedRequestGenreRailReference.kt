/*
 * Exposes requestGenreRail as an (Int, Boolean) function value bound to this view model.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.ui.home.HomeFeedViewModel

private fun HomeFeedViewModel.requestGenreRailReference(): (Int, Boolean) -> Unit = this::requestGenreRail

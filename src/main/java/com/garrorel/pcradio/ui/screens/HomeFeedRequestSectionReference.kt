/*
 * Exposes requestSection as a (String, Boolean) function value bound to this view model.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.ui.home.HomeFeedViewModel

private fun HomeFeedViewModel.requestSectionReference(): (String, Boolean) -> Unit = this::requestSection

/*
 * Exposes retry as a no-argument function value bound to this view model.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.ui.home.HomeFeedViewModel

private fun HomeFeedViewModel.retryReference(): () -> Unit = this::retry

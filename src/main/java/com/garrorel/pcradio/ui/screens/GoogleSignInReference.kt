/*
 * Exposes AccountViewModel.prepareGoogleBrowserSignIn as a no-argument function returning a
 * nullable String.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.AccountViewModel

private class GoogleSignInReference(
    private val viewModel: AccountViewModel
) : () -> String? {
    override fun invoke(): String? = viewModel.prepareGoogleBrowserSignIn()
}

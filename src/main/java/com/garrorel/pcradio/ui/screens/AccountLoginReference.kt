/*
 * Adapts AccountViewModel.login into a plain (email, password) -> Unit function value that callers
 * can pass around.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.AccountViewModel

private class AccountLoginReference(
    private val viewModel: AccountViewModel
) : (String, String) -> Unit {
    override fun invoke(email: String, password: String) {
        viewModel.login(email, password)
    }
}

/*
 * Supplies ViewModelProvider with AccountViewModel instances built on the one repository passed
 * in.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.domain.account.AccountRepository

class AccountViewModelFactory(
    private val repository: AccountRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Throws IllegalArgumentException unless modelClass is AccountViewModel or a supertype of
        // it.
        require(modelClass.isAssignableFrom(AccountViewModel::class.java))
        return AccountViewModel(repository) as T
    }
}

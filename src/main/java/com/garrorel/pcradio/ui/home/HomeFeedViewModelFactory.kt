/*
 * Builds HomeFeedViewModel instances for the lifecycle ViewModelProvider, passing each one the
 * repository and the two network use cases this factory holds; a request for any other class ends
 * in an exception.
 */
package com.garrorel.pcradio.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.data.home.HomeFeedRepository
import com.garrorel.pcradio.domain.network.ObserveNetworkStatusUseCase
import com.garrorel.pcradio.domain.network.ResolveNetworkRequestErrorUseCase

class HomeFeedViewModelFactory(
    private val repository: HomeFeedRepository,
    private val observeNetworkStatusUseCase: ObserveNetworkStatusUseCase,
    private val resolveNetworkRequestErrorUseCase: ResolveNetworkRequestErrorUseCase,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of HomeFeedViewModel, such as
        // ViewModel itself, so such a request also gets a HomeFeedViewModel.
        if (modelClass.isAssignableFrom(HomeFeedViewModel::class.java)) {
            // The cast is unchecked because T is erased at runtime; the check above makes it hold.
            @Suppress("UNCHECKED_CAST")
            return HomeFeedViewModel(
                repository = repository,
                observeNetworkStatusUseCase = observeNetworkStatusUseCase,
                resolveNetworkRequestErrorUseCase = resolveNetworkRequestErrorUseCase,
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}

/*
 * Deletes every favorite country held in the current state from the DAO, then leaves favorites
 * mode and hands off to resetCountryList.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.garrorel.pcradio.data.dto.FavoriteCountryDao
import com.garrorel.pcradio.data.dto.FavoriteCountryDto
import com.garrorel.pcradio.viewmodel.CountryListViewModel
import kotlinx.coroutines.CoroutineScope

class DeleteFavoriteCountries(
    private val favoriteCountries: State<List<FavoriteCountryDto>>,
    private val countryDao: FavoriteCountryDao,
    private val favoritesMode: MutableState<Boolean>,
    private val viewModel: CountryListViewModel,
    private val scope: CoroutineScope,
    private val wasSearched: MutableState<Boolean>,
    private val listState: LazyListState
) {
    suspend operator fun invoke() {
        // The list is read once, and each entry is deleted by id in turn; if a delete throws, the
        // later steps do not run, including leaving favorites mode.
        favoriteCountries.value.forEach { countryDao.delete(it.id) }
        favoritesMode.value = false
        resetCountryList(viewModel, scope, wasSearched, listState)
    }
}

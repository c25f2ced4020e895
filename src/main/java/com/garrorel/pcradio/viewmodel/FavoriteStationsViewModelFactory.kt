/*
 * Builds FavoriteStationsViewModel for ViewModelProvider, taking the DAOs from the app database.
 * It also builds the folder-order, collection-revision and genre-index use cases the view model
 * needs. The application context is used both to reach the app's favourite genre index and to read
 * the preferred language each time the view model asks.
 */
package com.garrorel.pcradio.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.data.db.AppDatabase
import com.garrorel.pcradio.data.language.LocaleUtils
import kotlinx.coroutines.flow.map

class FavoriteStationsViewModelFactory(
    context: Context,
    private val appDatabase: AppDatabase,
    private val recordInAppReviewFavoriteActionUseCase: com.garrorel.pcradio.domain.review.RecordInAppReviewFavoriteActionUseCase,
) : ViewModelProvider.Factory {

    /**
     * Only the application context is kept, so the factory does not hold an activity.
     */
    private val appContext = context.applicationContext

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(FavoriteStationsViewModel::class.java)) {
            // Requires the application to be PCRadioApp; any other application class makes this
            // cast throw.
            val favoriteGenreIndex = (appContext as com.garrorel.pcradio.PCRadioApp).getFavoriteGenreIndex()
            val manageGenreIndexUseCase = com.garrorel.pcradio.domain.favorites.ManageFavoriteGenreIndexUseCase(favoriteGenreIndex)
            return FavoriteStationsViewModel(
                appDatabase.favoriteStationDao(),
                appDatabase.favoriteFolderDao(),
                recordInAppReviewFavoriteActionUseCase,
                appDatabase.favoriteGenreStationPositionDao(),
                com.garrorel.pcradio.domain.favorites.ReorderFavoriteFoldersUseCase(
                    com.garrorel.pcradio.data.favorites.RoomFavoriteFolderOrderRepository(appDatabase),
                ),
                com.garrorel.pcradio.domain.account.ObserveAccountCollectionRevisionUseCase(
                    appDatabase.collectionDao().observeActiveProjection().map { entity -> entity?.revision ?: 0L },
                ),
                manageGenreIndexUseCase,
                { LocaleUtils.preferredLang(appContext) },
            ) as T
        }
        // Any other requested class fails.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}

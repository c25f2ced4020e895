/*
 * Wraps setGenreFilter in an (Int?) -> Unit callback that passes null through unchanged.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.UserStationsViewModel

internal class GenreFilterSetter(private val viewModel: UserStationsViewModel) : (Int?) -> Unit {
    override fun invoke(genreId: Int?) {
        viewModel.setGenreFilter(genreId)
    }
}

/*
 * Composable lambda that shows a selection checkbox for one country; checking launches an upsert
 * of its id and name, and unchecking launches a delete by id, both in the given scope.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.garrorel.pcradio.data.dto.FavoriteCountryDao
import com.garrorel.pcradio.data.dto.FavoriteCountryDto
import com.garrorel.pcradio.ui.components.AppSelectionCheckbox

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class FavoriteCountryCheckbox(
    private val checked: Boolean,
    private val scope: CoroutineScope,
    private val countryDao: FavoriteCountryDao,
    private val country: FavoriteFilterPickerListItem,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Remembered on scope, DAO and country, so recompositions reuse one callback until one of
        // these changes; checked is no key because the callback never reads it.
        val onCheckedChange: (Boolean) -> Unit = remember(scope, countryDao, country) {
            { isChecked ->
                scope.launch {
                    if (isChecked) {
                        countryDao.upsert(FavoriteCountryDto(country.id, country.name))
                    } else {
                        countryDao.delete(country.id)
                    }
                }
            }
        }

        AppSelectionCheckbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
        )
    }
}

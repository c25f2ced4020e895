/*
 * Builds PermissionsViewModel instances for ViewModelProvider and gives each use case one of the
 * two repositories passed in. The permission-state use case reads from appPermissionRepository.
 * The banner-dismissal and notification-blocked use cases share permissionsPromptRepository, so
 * they read and write the same prompt store. The summary use case takes no repository.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.garrorel.pcradio.domain.permissions.AppPermissionRepository
import com.garrorel.pcradio.domain.permissions.BuildPermissionsSummaryUseCase
import com.garrorel.pcradio.domain.permissions.GetAppPermissionStatesUseCase
import com.garrorel.pcradio.domain.permissions.ObservePermissionsBannerDismissedUseCase
import com.garrorel.pcradio.domain.permissions.PermissionsPromptRepository
import com.garrorel.pcradio.domain.permissions.SetNotificationPermissionBlockedUseCase
import com.garrorel.pcradio.domain.permissions.SetPermissionsBannerDismissedUseCase

class PermissionsViewModelFactory(
    private val appPermissionRepository: AppPermissionRepository,
    private val permissionsPromptRepository: PermissionsPromptRepository
) : ViewModelProvider.Factory {
    /**
     * T is erased at runtime, so the cast is unchecked; the isAssignableFrom test is what keeps it
     * sound.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes, so asking for ViewModel::class.java still
        // yields a PermissionsViewModel.
        return if (modelClass.isAssignableFrom(PermissionsViewModel::class.java)) {
            // Remaining constructor parameters keep their defaults
            PermissionsViewModel(
                GetAppPermissionStatesUseCase(appPermissionRepository),
                BuildPermissionsSummaryUseCase(),
                ObservePermissionsBannerDismissedUseCase(permissionsPromptRepository),
                SetPermissionsBannerDismissedUseCase(permissionsPromptRepository),
                SetNotificationPermissionBlockedUseCase(permissionsPromptRepository)
            ) as T
        } else {
            // An unrelated class is rejected here instead of being cast to the wrong type.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}

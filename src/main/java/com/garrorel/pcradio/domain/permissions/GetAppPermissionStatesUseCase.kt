/*
 * Suspends until the repository returns the current permission states, then passes them on
 * unchanged.
 */
package com.garrorel.pcradio.domain.permissions

class GetAppPermissionStatesUseCase(
    private val repository: AppPermissionRepository
) {
    suspend operator fun invoke(): List<AppPermissionState> {
        return repository.getPermissionStates()
    }
}

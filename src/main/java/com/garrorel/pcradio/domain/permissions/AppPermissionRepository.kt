/*
 * Reads the current state of each permission the app tracks.
 */
package com.garrorel.pcradio.domain.permissions

interface AppPermissionRepository {
    suspend fun getPermissionStates(): List<AppPermissionState>
}

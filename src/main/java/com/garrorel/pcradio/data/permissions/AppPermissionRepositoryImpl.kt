/*
 * Builds a fresh snapshot of three permission-like states: notifications, exemption from battery
 * optimization, and exact alarms. Each call queries Android system services again, and only the
 * use-case instance is kept between calls. Each resolver returns an AppPermissionState with a
 * granted flag and the action to offer, or null when nothing is needed. The notification action is
 * chosen by ResolveNotificationPermissionActionUseCase, which also receives the blocked flag from
 * PermissionsPromptRepository.
 */
package com.garrorel.pcradio.data.permissions

import android.app.AlarmManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.garrorel.pcradio.domain.permissions.AppPermissionRepository
import com.garrorel.pcradio.domain.permissions.AppPermissionState
import com.garrorel.pcradio.domain.permissions.AppPermissionType
import com.garrorel.pcradio.domain.permissions.PermissionAction
import com.garrorel.pcradio.domain.permissions.PermissionsPromptRepository
import com.garrorel.pcradio.domain.permissions.ResolveNotificationPermissionActionUseCase

internal class AppPermissionRepositoryImpl(
    private val appContext: Context,
    private val permissionsPromptRepository: PermissionsPromptRepository,
) : AppPermissionRepository {
    private val resolveNotificationPermissionActionUseCase = ResolveNotificationPermissionActionUseCase()

    override suspend fun getPermissionStates(): List<AppPermissionState> {
        // The list always has three entries in this fixed order: notifications, battery
        // optimization, exact alarms.
        return listOf(
            resolveNotificationsState(),
            resolveBatteryOptimizationState(),
            resolveExactAlarmsState(),
        )
    }

    private suspend fun resolveNotificationsState(): AppPermissionState {
        val notificationsEnabled = NotificationManagerCompat.from(appContext).areNotificationsEnabled()
        val notificationsBlocked = permissionsPromptRepository.isNotificationPermissionBlocked()
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); on older
        // releases there is nothing to grant, so it counts as held.
        val hasRuntimePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                appContext,
                android.Manifest.permission.POST_NOTIFICATIONS,
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
        // Both conditions must hold. For example, on API 33 with the permission granted but
        // notifications switched off in settings, granted is false.
        val granted = notificationsEnabled && hasRuntimePermission
        val action = resolveNotificationPermissionActionUseCase(
            requiresRuntimePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU,
            hasRuntimePermission = hasRuntimePermission,
            notificationsEnabled = notificationsEnabled,
            permissionBlocked = notificationsBlocked,
        )
        return AppPermissionState(
            type = AppPermissionType.NOTIFICATIONS,
            isGranted = granted,
            action = action,
        )
    }

    private fun resolveBatteryOptimizationState(): AppPermissionState {
        // A missing PowerManager and a false answer both count as not exempt, because of the ==
        // true comparison.
        val isIgnoring = appContext.getSystemService(PowerManager::class.java)
            ?.isIgnoringBatteryOptimizations(appContext.packageName) == true
        return AppPermissionState(
            type = AppPermissionType.BATTERY_OPTIMIZATION,
            isGranted = isIgnoring,
            action = if (isIgnoring) null else PermissionAction.RequestIgnoreBatteryOptimizations,
        )
    }

    private fun resolveExactAlarmsState(): AppPermissionState {
        // Below API 31 (S) exact alarms need no grant, so they are reported as granted with no
        // action.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return AppPermissionState(
                type = AppPermissionType.EXACT_ALARMS,
                isGranted = true,
                action = null,
            )
        }
        // As with battery optimization, a null AlarmManager yields false, and the
        // RequestExactAlarms action is then offered.
        val canScheduleExactAlarms = appContext.getSystemService(AlarmManager::class.java)
            ?.canScheduleExactAlarms() == true
        return AppPermissionState(
            type = AppPermissionType.EXACT_ALARMS,
            isGranted = canScheduleExactAlarms,
            action = if (canScheduleExactAlarms) null else PermissionAction.RequestExactAlarms,
        )
    }
}

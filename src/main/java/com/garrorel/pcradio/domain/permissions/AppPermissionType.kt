/*
 * Permissions the app checks: notifications, exact alarms and the battery optimization exemption.
 */
package com.garrorel.pcradio.domain.permissions

enum class AppPermissionType {
    NOTIFICATIONS,
    EXACT_ALARMS,
    BATTERY_OPTIMIZATION
}

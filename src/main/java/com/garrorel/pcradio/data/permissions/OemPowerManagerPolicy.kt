/*
 * Sends the user to vendor power-management or autostart screens, falling back to the standard
 * app-details settings. resolveOemPowerManagerFamily classifies the device from its build strings.
 * buildOemPowerManagerSettingsIntents turns that family into an ordered list of candidate intents.
 * openOemPowerManagerSettings tries the candidates in order and stops at the first that resolves
 * and starts. Every intent carries FLAG_ACTIVITY_NEW_TASK, so a non-activity context can launch
 * it.
 */
package com.garrorel.pcradio.data.permissions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import java.util.Locale

internal fun buildOemPowerManagerSettingsIntents(
    context: Context,
    family: OemPowerManagerFamily?,
): List<Intent> {
    val packageName = context.packageName
    val applicationInfo = context.applicationInfo
    val uid = applicationInfo.uid
    // The app-details intent comes last in every branch, so each list has at least one candidate.
    val settingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        data = Uri.fromParts("package", packageName, null)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    return when (family) {
        OemPowerManagerFamily.XIAOMI -> buildList {
            add(
                Intent("miui.intent.action.OP_AUTO_START").apply {
                    setClassName(
                        "com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity",
                    )
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                },
            )
            add(
                Intent("miui.intent.action.APP_PERM_EDITOR").apply {
                    setClassName(
                        "com.miui.securitycenter",
                        "com.miui.permcenter.permissions.PermissionsEditorActivity",
                    )
                    // Passes this app's package name and uid so the editor opens on this app.
                    putExtra("extra_pkgname", packageName)
                    putExtra("extra_package_uid", uid)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                },
            )
            add(
                Intent().apply {
                    setClassName("com.miui.securitycenter", "com.miui.powercenter.PowerSettings")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                },
            )
            add(settingsIntent)
        }

        OemPowerManagerFamily.HUAWEI -> buildList {
            add(
                Intent().apply {
                    setClassName(
                        "com.huawei.systemmanager",
                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity",
                    )
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                },
            )
            add(
                Intent().apply {
                    setClassName(
                        "com.huawei.systemmanager",
                        "com.huawei.systemmanager.optimize.process.ProtectActivity",
                    )
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                },
            )
            // Honor's system manager is tried under the HUAWEI family as well.
            add(
                Intent().apply {
                    setClassName(
                        "com.hihonor.systemmanager",
                        "com.hihonor.systemmanager.startupmgr.ui.StartupNormalAppListActivity",
                    )
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                },
            )
            add(settingsIntent)
        }

        // An unrecognised device gets only the app-details intent.
        null -> listOf(settingsIntent)
    }
}

internal fun openOemPowerManagerSettings(
    context: Context,
    family: OemPowerManagerFamily?,
): Boolean {
    // Order decides priority. Intents that no activity resolves for are skipped without an
    // attempt.
    buildOemPowerManagerSettingsIntents(context, family).forEach { intent ->
        if (context.packageManager.resolveActivity(intent, 0) == null) return@forEach
        // A failed launch falls through to the next candidate intent
        runCatching {
            context.startActivity(intent)
            // This is a non-local return from inside the lambda, so the first launch that does not
            // throw ends the whole function.
            return true
        }
    }
    // Reached only when no candidate both resolved and started.
    return false
}

internal fun resolveOemPowerManagerFamily(
    manufacturer: String = Build.MANUFACTURER.orEmpty(),
    brand: String = Build.BRAND.orEmpty(),
    display: String = Build.DISPLAY.orEmpty(),
): OemPowerManagerFamily? {
    // Lowercasing with Locale.ROOT makes matching case-insensitive whatever the device locale. For
    // example, "HONOR", "HONOR", "MagicOS" become "honor honor magicos", which contains "honor"
    // and maps to HUAWEI.
    val fingerprint = listOf(manufacturer, brand, display)
        .joinToString(" ")
        .lowercase(Locale.ROOT)
    return when {
        // Matching is by substring, and the XIAOMI list is checked first, so a fingerprint that
        // matches both lists maps to XIAOMI.
        listOf("xiaomi", "redmi", "poco", "miui", "hyperos").any(fingerprint::contains) ->
            OemPowerManagerFamily.XIAOMI
        listOf("huawei", "honor", "emui", "magicui", "magic ui").any(fingerprint::contains) ->
            OemPowerManagerFamily.HUAWEI
        else -> null
    }
}

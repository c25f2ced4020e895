/*
 * Switches the manifest-declared AlarmBootReceiver on or off through PackageManager, so the boot
 * receiver can stay disabled while no alarm needs rescheduling after a restart.
 */
package com.garrorel.pcradio.data.alarm

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

import com.garrorel.pcradio.alarm.AlarmBootReceiver
import com.garrorel.pcradio.domain.alarm.AlarmBootRescheduleController

class AndroidAlarmBootRescheduleController(context: Context) : AlarmBootRescheduleController {
    private val appContext = context.applicationContext
    private val packageManager = appContext.packageManager
    private val componentName = ComponentName(appContext, AlarmBootReceiver::class.java)

    override fun setRescheduleOnBootEnabled(enabled: Boolean) {
        val targetState = if (enabled) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        } else {
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        }
        // When the stored setting already equals the target, the method returns without writing. A
        // component still in its DEFAULT state never matches, so it always gets an explicit write.
        val currentState = packageManager.getComponentEnabledSetting(componentName)
        if (currentState == targetState) {
            return
        }
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        packageManager.setComponentEnabledSetting(
            componentName,
            targetState,
            PackageManager.DONT_KILL_APP
        )
    }
}

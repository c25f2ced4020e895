/*
 * Sends stop requests to the two playback services and closes the app's tasks. Each call switches
 * to the application context and wraps its work in runCatching, so exceptions are dropped rather
 * than reaching the caller. The object keeps no state, so callers choose which calls to make and
 * in what order.
 */
package com.garrorel.pcradio

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.garrorel.pcradio.player.ChromecastPlaybackService
import com.garrorel.pcradio.player.RadioPlayerService

object AppExitController {

    fun requestCastStop(context: Context) {
        val applicationContext = context.applicationContext
        runCatching {
            val intent = Intent(applicationContext, ChromecastPlaybackService::class.java).apply {
                action = "com.garrorel.pcradio.ACTION_CAST_STOP"
            }
            // The cast stop is sent as a foreground-service start, while the radio stop uses plain
            // startService.
            ContextCompat.startForegroundService(applicationContext, intent)
        }
    }

    fun requestFinishTask(context: Context) {
        val applicationContext = context.applicationContext
        runCatching {
            applicationContext
                .getSystemService(ActivityManager::class.java)
                ?.appTasks
                ?.forEach { task ->
                    runCatching(task::finishAndRemoveTask)
                }
        }
    }

    fun requestRadioServiceStop(context: Context) {
        val applicationContext = context.applicationContext
        runCatching {
            val intent = Intent(applicationContext, RadioPlayerService::class.java).apply {
                action = "ACTION_STOP"
            }
            applicationContext.startService(intent)
        }
    }
}

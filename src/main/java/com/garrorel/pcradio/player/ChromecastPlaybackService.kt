package com.garrorel.pcradio.player

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import com.garrorel.pcradio.R
import com.garrorel.pcradio.util.AppLog
import com.google.android.gms.cast.framework.CastContext

/**
 * Service for playback on a Cast device. ACTION_CAST_STOP (sent on app exit) stops the remote
 * media and ends the Cast session, then the service stops.
 */
class ChromecastPlaybackService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Started with startForegroundService, so it enters the foreground before anything else.
        runCatching { enterForeground() }.onFailure { AppLog.w(TAG, "Foreground start failed", it) }
        if (intent?.action == ACTION_CAST_STOP) {
            runCatching {
                val sessionManager = CastContext.getSharedInstance(this).sessionManager
                sessionManager.currentCastSession?.remoteMediaClient?.stop()
                sessionManager.endCurrentSession(true)
            }.onFailure { AppLog.w(TAG, "Cast stop failed", it) }
        }
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        stopSelf(startId)
        return START_NOT_STICKY
    }

    private fun enterForeground() {
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(getString(R.string.player_notification_channel))
                .build()
        )
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.player_notification_small)
            .setContentTitle(getString(R.string.player_notification_idle))
            .build()
        ServiceCompat.startForeground(
            this,
            NOTIFICATION_ID,
            notification,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK else 0,
        )
    }

    companion object {
        const val ACTION_CAST_STOP = "com.garrorel.pcradio.ACTION_CAST_STOP"
        private const val CHANNEL_ID = "radio_playback"
        private const val NOTIFICATION_ID = 1002
        private const val TAG = "ChromecastService"
    }
}

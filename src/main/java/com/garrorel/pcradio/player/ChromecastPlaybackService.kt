/*
 * Runs a short-lived foreground service for cast playback, and keeps process-wide flows in its
 * companion that mirror the Cast framework. Each start command puts the service in the foreground
 * and, for the stop action, stops the remote media and ends the session. It then leaves the
 * foreground and stops. trackCastSessions registers one session listener: a session start or
 * resume attaches a remote media client callback, and an end, suspension or failure detaches it.
 * The callback copies playing-or-buffering into isPlayingOnCast.
 */
package com.garrorel.pcradio.player

import android.app.Service
import android.content.Context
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
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Service for playback on a Cast device. ACTION_CAST_STOP (sent on app exit) stops the remote
 * media and ends the Cast session, then the service stops.
 */
class ChromecastPlaybackService : Service() {
    /**
     * Binding is not offered; the service is used only through start commands.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Started with startForegroundService, so it enters the foreground before anything else.
        runCatching { enterForeground() }.onFailure { AppLog.w(TAG, "Foreground start failed", it) }
        // Any other action, or a null intent, skips the Cast calls and runs only the
        // foreground-then-stop sequence.
        if (intent?.action == ACTION_CAST_STOP) {
            runCatching {
                val sessionManager = CastContext.getSharedInstance(this).sessionManager
                sessionManager.currentCastSession?.remoteMediaClient?.stop()
                // The true argument asks the receiver to stop casting as well, instead of only
                // disconnecting this sender.
                sessionManager.endCurrentSession(true)
            }.onFailure { AppLog.w(TAG, "Cast stop failed", it) }
        }
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        // stopSelf(startId) stops the service only if no newer start command has arrived, so a
        // command that comes in meanwhile is not cut short. START_NOT_STICKY keeps the system from
        // restarting the service after it is killed.
        stopSelf(startId)
        return START_NOT_STICKY
    }

    private fun enterForeground() {
        // Creating a channel whose id already exists updates that channel, so repeating this on
        // every start adds no second channel.
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(getString(R.string.player_notification_channel))
                .build()
        )
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.player_notification_small)
            .setContentTitle(getString(R.string.player_notification_idle))
            .build()
        // The media-playback service type is passed from Android 10 (Q) on; earlier versions pass
        // 0.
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

        /** A cast session is running; the player shows the receiver's state then. */
        val isCastActive = MutableStateFlow(false)
        /** The cast receiver plays (or buffers) the stream. */
        val isPlayingOnCast = MutableStateFlow(false)

        /**
         * Set only after the session manager has been obtained. A failed first attempt therefore
         * lets a later call retry, while a success makes every later call return at once.
         */
        private var isTrackingCastSessions = false
        private var castMediaClient: RemoteMediaClient? = null

        /**
         * Follows the cast sessions and their RemoteMediaClient status into isCastActive and
         * isPlayingOnCast. Without Google Play services there is no cast and both stay false.
         */
        fun trackCastSessions(context: Context) {
            if (isTrackingCastSessions) return
            val sessionManager = runCatching { CastContext.getSharedInstance(context).sessionManager }
                .onFailure { AppLog.w(TAG, "Cast unavailable", it) }
                .getOrNull() ?: return
            isTrackingCastSessions = true
            // A session already running when tracking starts is attached here, so it is reflected
            // without waiting for a listener event.
            sessionManager.currentCastSession?.let(::attachCastSession)
            sessionManager.addSessionManagerListener(CastSessionTracker, CastSession::class.java)
        }

        private fun attachCastSession(session: CastSession) {
            // Detaching first unregisters the callback from any earlier client, as when a resume
            // follows an earlier start, and resets both flags before they are set again.
            detachCastSession()
            isCastActive.value = true
            // The client is stored inside also before registering the callback, because
            // onStatusUpdated reads castMediaClient and would otherwise return at once after the
            // detach above. With no client, isCastActive is true while isPlayingOnCast stays
            // false.
            castMediaClient = session.remoteMediaClient?.also { client ->
                castMediaClient = client
                client.registerCallback(RemoteStatusCallback)
                RemoteStatusCallback.onStatusUpdated()
            }
        }

        private fun detachCastSession() {
            castMediaClient?.unregisterCallback(RemoteStatusCallback)
            castMediaClient = null
            isCastActive.value = false
            isPlayingOnCast.value = false
        }

        private object RemoteStatusCallback : RemoteMediaClient.Callback() {
            override fun onStatusUpdated() {
                val client = castMediaClient ?: return
                // Buffering counts as playing, so the flag stays true while the stream loads or
                // rebuffers, and turns false once the client is neither playing nor buffering.
                isPlayingOnCast.value = client.isPlaying || client.isBuffering
            }
        }

        /**
         * Only finished transitions change state: a started or resumed session is attached, and an
         * ended, suspended or failed one is detached. The starting, ending and resuming steps
         * change nothing.
         */
        private object CastSessionTracker : SessionManagerListener<CastSession> {
            override fun onSessionStarted(session: CastSession, sessionId: String) = attachCastSession(session)
            override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) = attachCastSession(session)
            override fun onSessionEnded(session: CastSession, error: Int) = detachCastSession()
            override fun onSessionSuspended(session: CastSession, reason: Int) = detachCastSession()
            override fun onSessionStartFailed(session: CastSession, error: Int) = detachCastSession()
            override fun onSessionResumeFailed(session: CastSession, error: Int) = detachCastSession()
            override fun onSessionStarting(session: CastSession) = Unit
            override fun onSessionEnding(session: CastSession) = Unit
            override fun onSessionResuming(session: CastSession, sessionId: String) = Unit
        }
    }
}

package com.garrorel.pcradio.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.KeyEvent

/**
 * Starts the player from a media-button key-down event and, for ordered
 * broadcasts, stops the event from reaching further receivers.
 */
class PlayerMediaButtonReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_MEDIA_BUTTON) return
        // The typed getParcelableExtra exists only from API 33; older releases need the deprecated
        // untyped call.
        val event = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT, KeyEvent::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT)
        } ?: return
        // Only key-down starts the player, so one press and its release cause a single start, not
        // two.
        if (event.action != KeyEvent.ACTION_DOWN) return
        RadioPlayerService.startFromMediaButton(context.applicationContext, event)
        // Aborting only makes sense for ordered broadcasts, so it is skipped for normal ones.
        if (isOrderedBroadcast) abortBroadcast()
    }
}

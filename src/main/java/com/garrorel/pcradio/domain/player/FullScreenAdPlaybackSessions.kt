/*
 * Tracks overlapping full-screen ad sessions and tells one attached observer when the first begins
 * and the last ends. Recovery stays allowed for the batch only if no session finished with
 * allowRecovery false.
 */
package com.garrorel.pcradio.domain.player

class FullScreenAdPlaybackSessions {
    interface Observer {
        fun onAdStarted()
        fun onAdFinished(recoveryAllowed: Boolean)
    }

    inner class Session {
        fun finish(allowRecovery: Boolean = true) {
            // Removal check makes a repeated finish a no-op.
            if (!sessions.remove(this)) return
            recoveryAllowed = recoveryAllowed && allowRecovery
            if (sessions.isEmpty()) observer?.onAdFinished(recoveryAllowed)
        }
    }

    private val sessions = mutableSetOf<Session>()
    private var observer: Observer? = null
    private var recoveryAllowed = true

    fun attach(observer: Observer) {
        this.observer = observer
    }

    fun begin(): Session {
        // The recovery flag resets only when a new batch starts, and onAdStarted fires before the
        // session is added.
        if (sessions.isEmpty()) {
            recoveryAllowed = true
            observer?.onAdStarted()
        }
        return Session().also(sessions::add)
    }

    fun detach(observer: Observer) {
        if (this.observer === observer) this.observer = null
    }
}

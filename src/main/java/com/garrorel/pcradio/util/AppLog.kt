/*
 * Thin wrapper over android.util.Log with one method per level; each hands the tag, the message
 * and the throwable, null by default, straight to Log.
 */
package com.garrorel.pcradio.util

import android.util.Log

object AppLog {
    fun d(tag: String, message: String, throwable: Throwable? = null) {
        Log.d(tag, message, throwable)
    }

    fun i(tag: String, message: String, throwable: Throwable? = null) {
        Log.i(tag, message, throwable)
    }

    fun w(tag: String, message: String, throwable: Throwable? = null) {
        Log.w(tag, message, throwable)
    }

    fun e(tag: String, message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }
}

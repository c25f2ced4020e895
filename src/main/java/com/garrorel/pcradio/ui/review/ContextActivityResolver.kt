/*
 * Unwraps a context through its baseContext chain to find the enclosing Activity, returning null
 * when none exists.
 */
package com.garrorel.pcradio.ui.review

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

fun Context.findActivity(): Activity? {
    var ctx: Context = this
    while (ctx is ContextWrapper) {
        if (ctx is Activity) return ctx
        ctx = ctx.baseContext ?: break
    }
    return ctx as? Activity
}

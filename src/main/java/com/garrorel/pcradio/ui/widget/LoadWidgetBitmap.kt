/*
 * Loads an image URL into a Bitmap for the widget through Coil and returns null if the load does
 * not succeed. Only thrown errors are logged.
 */
package com.garrorel.pcradio.ui.widget

import android.content.Context
import android.graphics.Bitmap

import androidx.core.graphics.drawable.toBitmap

import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult

import com.garrorel.pcradio.util.AppLog

internal suspend fun loadWidgetBitmap(
    context: Context,
    logoUrl: String,
): Bitmap? {
    return runCatching {
        // Hardware bitmaps are turned off so the decoded drawable converts to an ordinary Bitmap
        // whose pixels can be read.
        context
            .applicationContext
            .let { applicationContext ->
                val request = ImageRequest.Builder(applicationContext)
                    .data(logoUrl)
                    .allowHardware(false)
                    .build()

                // A non-success result casts to null, so the function returns null without
                // throwing or logging.
                val result = Coil.imageLoader(applicationContext)
                    .execute(request) as? SuccessResult

                result?.drawable?.toBitmap()
            }
    }
        .onFailure { throwable ->
            AppLog.w(
                tag = "PlayerWidget",
                message = "Widget image load failed: url=$logoUrl",
                throwable = throwable,
            )
        }
        .getOrNull()
}

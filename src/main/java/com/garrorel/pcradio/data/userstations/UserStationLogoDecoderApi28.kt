/*
 * Decodes an image URI through ImageDecoder on API 28 and above. The header callback asks for a
 * mutable software bitmap before any pixels are decoded. Decoding failures surface as exceptions
 * rather than a null result.
 */
package com.garrorel.pcradio.data.userstations

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.P)
internal object UserStationLogoDecoderApi28 {
    fun decode(
        context: Context,
        sourceUri: Uri,
    ): Bitmap {
        val source =
            ImageDecoder.createSource(
                context.contentResolver,
                sourceUri,
            )
        // Software-backed, mutable bitmap so it can be cropped and drawn onto a canvas.
        return ImageDecoder.decodeBitmap(source) { decoder, _, _ ->
            decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
            decoder.isMutableRequired = true
        }
    }
}

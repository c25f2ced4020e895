/*
 * Builds a Coil request that decodes the image at the given pixel size, fitted inside it.
 */
package com.garrorel.pcradio.ui.promo

import android.content.Context
import coil.request.ImageRequest
import coil.size.Scale

fun createPromoPreviewImageRequest(context: Context, url: String?, size: Int): ImageRequest = ImageRequest.Builder(context).data(url).size(size).scale(Scale.FIT).build()

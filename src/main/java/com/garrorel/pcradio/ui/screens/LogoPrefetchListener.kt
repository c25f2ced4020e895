/*
 * Coil request listener that ignores start, cancel and error events, and on success records the
 * logo URL through rememberLoadedStationLogo.
 */
package com.garrorel.pcradio.ui.screens

import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

import com.garrorel.pcradio.ui.components.rememberLoadedStationLogo

internal class LogoPrefetchListener(
    private val logoUrl: String
) : ImageRequest.Listener {
    override fun onStart(request: ImageRequest) = Unit

    override fun onCancel(request: ImageRequest) = Unit

    override fun onError(request: ImageRequest, result: ErrorResult) = Unit

    /**
     * Uses the URL captured at construction rather than reading it from the request.
     */
    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
        rememberLoadedStationLogo(logoUrl)
    }
}

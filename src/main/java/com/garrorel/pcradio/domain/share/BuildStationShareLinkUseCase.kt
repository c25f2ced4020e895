/*
 * Builds a station share link that carries the Play Store page as an encoded fallback, or just
 * that page without a usable id.
 */
package com.garrorel.pcradio.domain.share

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

class BuildStationShareLinkUseCase {
    fun build(
        stationId: Int?,
        packageName: String,
    ): String {
        val playStoreUrl = buildPlayStoreUrl(packageName)
        // Null, zero or negative ids, such as -3, return the bare Play Store URL.
        if (stationId == null || stationId <= 0) return playStoreUrl

        // Encoding escapes ':', '/', '?' and '=' so the whole URL stays one query value.
        val encodedFallback = URLEncoder.encode(playStoreUrl, StandardCharsets.UTF_8.name())
        return "https://station-links.example/station/$stationId?fallback=$encodedFallback"
    }

    fun buildPlayStoreUrl(packageName: String): String {
        // A blank or whitespace-only name falls back to com.garrorel.pcradio.
        val safePackage = packageName.trim().ifEmpty { "com.garrorel.pcradio" }
        return "https://play.google.com/store/apps/details?id=$safePackage"
    }

    companion object
}

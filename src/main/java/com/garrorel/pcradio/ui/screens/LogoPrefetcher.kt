/*
 * Prefetches station logos through Coil as the list scrolls. Each emitted value is the last
 * visible index, and from there a window of up to 32 results is taken. Each logo is resolved to a
 * URL, blank or already-requested URLs are skipped through the shared set, and a 144×144 request
 * is enqueued whose listener marks the logo loaded on success.
 */
package com.garrorel.pcradio.ui.screens

import android.content.Context

import androidx.compose.runtime.State

import coil.Coil
import coil.request.ImageRequest

import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.dto.StationDto

import kotlinx.coroutines.flow.FlowCollector

internal class LogoPrefetcher(
    private val results: State<List<StationDto>>,
    private val prefetchedLogoUrls: LinkedHashSet<String>,
    private val context: Context
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Prefetch logos for up to 32 results starting at the last visible item.
        val start = value.coerceAtLeast(0).coerceAtMost(results.value.size)
        // For example, with 50 results and value 40, start is 40 and end is 50, so 10 logos are
        // considered.
        val end = (start + 32).coerceAtMost(results.value.size)

        // Nothing is prefetched when there are no results or start is already at the end.
        if (start >= end) return

        results.value
            .subList(start, end)
            .asSequence()
            .map { it.logoUrl() }
            .filter { it.isNewLogoUrl(prefetchedLogoUrls) }
            .forEach { logoUrl ->
                val request = ImageRequest.Builder(context)
                    .data(logoUrl)
                    .size(144, 144)
                    .crossfade(false)
                    .listener(LogoPrefetchListener(logoUrl = logoUrl))
                    .build()

                Coil.imageLoader(context).enqueue(request)
            }
    }

    private companion object {
        fun StationDto.logoUrl(): String {
            // Absolute URLs pass through, and other names are resolved by NetworkModule.
            return if (logo_file_name_url.startsWith("http")) {
                logo_file_name_url
            } else {
                NetworkModule.resolveMediaUrl(logo_file_name_url)
            }
        }

        fun String.isNewLogoUrl(prefetchedLogoUrls: LinkedHashSet<String>): Boolean {
            // The add runs only after the blank check, so the set records just the URLs that get
            // enqueued. Because a URL is added before its load finishes, a failed load is not
            // retried while it stays in the set.
            return isNotBlank() && prefetchedLogoUrls.add(this)
        }
    }
}

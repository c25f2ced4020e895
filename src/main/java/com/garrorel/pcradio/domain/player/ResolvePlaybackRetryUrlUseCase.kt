/*
 * Picks the URL after currentUrl in a deduplicated list with blanks removed, or wraps to the first
 * entry when allowed.
 */
package com.garrorel.pcradio.domain.player

class ResolvePlaybackRetryUrlUseCase {
    operator fun invoke(
        currentUrl: String,
        orderedUrls: List<String>,
        allowCurrentFallback: Boolean,
    ): String? {
        // If currentUrl is missing from the cleaned list, it becomes the sole candidate.
        val candidates =
            orderedUrls
                .filter { it.isNotBlank() }
                .distinct()
                .takeIf { currentUrl in it }
                ?: listOf(currentUrl)
        // Given [a, b]: current a gives b; current b gives a only with fallback, otherwise null.
        return candidates
            .getOrNull(candidates.indexOf(currentUrl) + 1)
            ?: if (allowCurrentFallback) candidates.first() else null
    }
}

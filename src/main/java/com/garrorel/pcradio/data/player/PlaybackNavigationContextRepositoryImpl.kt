/*
 * Keeps the current playback navigation context and serves carousel pages from it, caching each
 * page per context session. Activating a new context replaces the session and publishes the
 * context, while clearing or disabling adaptive mode drops both. Page loads check the session
 * identity before and after loading, so a page fetched for a replaced context is never cached or
 * returned.
 */
package com.garrorel.pcradio.data.player

import com.garrorel.pcradio.domain.player.PlaybackNavigationContext
import com.garrorel.pcradio.domain.player.PlaybackNavigationContextRepository
import com.garrorel.pcradio.domain.player.PlaybackNavigationContinuation
import com.garrorel.pcradio.domain.player.PlayerCarouselPage
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PlaybackNavigationContextRepositoryImpl(
    private val loadContinuation: suspend (
        continuation: PlaybackNavigationContinuation,
        pageNumber: Int
    ) -> PlayerCarouselPage?
) : PlaybackNavigationContextRepository {
    /**
     * Each activation gets its own session. Its mutex serialises page loads, and its map caches
     * pages by page number.
     */
    private class Session(val context: PlaybackNavigationContext) {
        val mutex = Mutex()
        val pages = mutableMapOf<Int, PlayerCarouselPage>()
    }

    private val mutableContext = MutableStateFlow<PlaybackNavigationContext?>(null)
    override val context: StateFlow<PlaybackNavigationContext?> = mutableContext.asStateFlow()

    @Volatile
    private var isAdaptiveEnabled = true
    @Volatile
    private var session: Session? = null

    @Synchronized
    override fun activate(context: PlaybackNavigationContext) {
        // Re-activating an equal context keeps the existing session and its cached pages.
        if (!isAdaptiveEnabled || mutableContext.value == context) return
        session = Session(context)
        mutableContext.value = context
    }

    @Synchronized
    override fun clear() {
        session = null
        mutableContext.value = null
    }

    @Synchronized
    fun setAdaptiveEnabled(enabled: Boolean) {
        isAdaptiveEnabled = enabled
        if (!enabled) clear()
    }

    override suspend fun loadPage(
        context: PlaybackNavigationContext,
        pageNumber: Int
    ): PlayerCarouselPage {
        require(pageNumber >= 1)
        // A load for a context other than the active one fails with a cancellation exception
        // instead of returning pages from another context.
        val session = session
            ?.takeIf { it.context == context }
            ?: throw CancellationException("Playback context changed")
        return session.mutex.withLock {
            // The session may have been replaced while this call was waiting for the lock.
            if (this.session !== session) {
                throw CancellationException("Playback context changed")
            }
            session.pages[pageNumber]?.let { return@withLock it }
            // Page 1 holds the context's own stations; continuation pages are numbered from 0.
            val page = if (pageNumber == 1) {
                PlayerCarouselPage(
                    stations = context.stations,
                    hasNext = context.continuation != null
                )
            } else {
                // Carousel page 2 maps to continuation page 0, page 3 to page 1, and so on. A
                // missing continuation or a null result gives an empty page with no next page.
                context.continuation?.let { loadContinuation(it, pageNumber - 2) }
                    ?: PlayerCarouselPage(emptyList(), false)
            }
            // The continuation load suspends, so the context can change before the result arrives.
            if (this.session !== session) {
                throw CancellationException("Playback context changed")
            }
            session.pages[pageNumber] = page
            page
        }
    }
}

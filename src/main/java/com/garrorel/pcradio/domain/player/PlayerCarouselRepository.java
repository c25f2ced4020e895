/*
 * Contract for fetching one carousel page by source, type and offset through a Kotlin suspending
 * call.
 */
package com.garrorel.pcradio.domain.player;

import kotlin.coroutines.Continuation;

public interface PlayerCarouselRepository {

    Object loadPage(
            String source,
            String type,
            int offset,
            Continuation continuation);
}

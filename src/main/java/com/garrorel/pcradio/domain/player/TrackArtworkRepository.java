/*
 * Declares a suspending lookup of an artwork URL from an already sanitized track title.
 */
package com.garrorel.pcradio.domain.player;

import kotlin.coroutines.Continuation;

public interface TrackArtworkRepository {

    Object fetchArtworkUrl_gIAlu_s(String sanitizedTitle, Continuation continuation);
}

/*
 * Rewrites the first width-by-height token in an artwork URL, with two to four digits on each
 * side, to the requested square size, e.g. 100x100 becomes 300x300 for sizePx 300. A null or blank
 * URL, a non-positive size, or a URL with no match is returned unchanged.
 */
package com.garrorel.pcradio.domain.player;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class ResolveArtworkUrlSizeUseCase {

    public final String invoke(String artworkUrl, int sizePx) {
        if (artworkUrl == null || StringsKt.isBlank(artworkUrl)) {
            return artworkUrl;
        }
        if (sizePx <= 0) {
            return artworkUrl;
        }
        return new Regex("\\d{2,4}x\\d{2,4}").replaceFirst(artworkUrl, sizePx + "x" + sizePx);
    }

    public ResolveArtworkUrlSizeUseCase() {}
}

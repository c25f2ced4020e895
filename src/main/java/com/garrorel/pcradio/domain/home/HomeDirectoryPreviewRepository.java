/*
 * Fetches limited preview lists of countries and of languages for a given language, as suspend
 * calls.
 */
package com.garrorel.pcradio.domain.home;

import kotlin.coroutines.Continuation;

public interface HomeDirectoryPreviewRepository {

    Object countries(String language, int limit, Continuation $completion);

    Object languages(String language, int limit, Continuation $completion);
}

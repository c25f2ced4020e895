/*
 * Tracks, for the whole process, which flag URLs have had a load started. URLs are trimmed before
 * use, and blank or null input is ignored. markStarted records a URL and hasStarted looks one up.
 * Both are synchronized instance methods that share one static insertion-ordered set, which is
 * capped at 500 entries by dropping the earliest-inserted URL.
 */
package com.garrorel.pcradio.ui.components;

import java.util.LinkedHashSet;

import kotlin.collections.CollectionsKt___CollectionsKt;
import kotlin.text.StringsKt__StringsKt;

public final class CountryFlagLoadStateCache {
    public static final CountryFlagLoadStateCache INSTANCE = new CountryFlagLoadStateCache();
    public static final LinkedHashSet<String> startedFlagUrls = new LinkedHashSet<>();

    /**
     * Trimming means null, empty and whitespace-only input all end up as an empty string, which
     * returns false. Otherwise the trimmed form is checked, so a URL with surrounding spaces
     * matches its bare form.
     */
    public final synchronized boolean hasStarted(String flagUrl) {
        String str;
        if (flagUrl != null) {
            str = StringsKt__StringsKt.trim(flagUrl).toString();
        } else {
            str = null;
        }
        String normalizedUrl = str;
        if (normalizedUrl == null) {
            normalizedUrl = "";
        }
        if (normalizedUrl.length() == 0) {
            return false;
        }
        return startedFlagUrls.contains(normalizedUrl);
    }

    /**
     * Normalizes exactly as hasStarted does, so the two agree on keys. Blank or null input stores
     * nothing.
     */
    public final synchronized void markStarted(String flagUrl) {
        String str;
        if (flagUrl != null) {
            str = StringsKt__StringsKt.trim(flagUrl).toString();
        } else {
            str = null;
        }
        String normalizedUrl = str;
        if (normalizedUrl == null) {
            normalizedUrl = "";
        }
        if (normalizedUrl.length() != 0) {
            LinkedHashSet<String> urls = startedFlagUrls;
            // Adding a URL that is already present keeps its original insertion position, so
            // marking it again does not make it newer.
            urls.add(normalizedUrl);
            // Evict the oldest entry once the cache grows past its limit
            if (urls.size() > 500) {
                // Example: with 500 URLs stored, a 501st distinct URL raises the size to 501, and
                // the first URL inserted is removed to bring it back to 500.
                String oldestUrl = CollectionsKt___CollectionsKt.firstOrNull(urls);
                if (oldestUrl != null) {
                    urls.remove(oldestUrl);
                }
            }
        }
    }
}

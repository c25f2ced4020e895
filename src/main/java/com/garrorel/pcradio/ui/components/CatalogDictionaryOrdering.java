/*
 * Maps a requested catalog sort key to a supported one, and falls back to a default when the key
 * is null or unrecognised.
 */
package com.garrorel.pcradio.ui.components;

public final class CatalogDictionaryOrdering {

    public static final CatalogDictionaryOrdering INSTANCE = new CatalogDictionaryOrdering();

    /**
     * Each branch checks the hash and then equals, so only an exact "name", "-name" or
     * "-stations_count" passes; "Name", "sort_order" and null all return "-stations_count".
     */
    public final String normalize(String str) {
        if (str != null) {
            int hashCode = str.hashCode();
            if (hashCode != 3373707) {
                if (hashCode != 44932152) {
                    if (hashCode == 1094712316 && str.equals("-stations_count")) {
                        return str;
                    }
                } else if (str.equals("-name")) {
                    return str;
                }
            } else if (str.equals("name")) {
                return str;
            }
        }
        return "-stations_count";
    }

    /**
     * Collections also accept "sort_order" and default to it, so
     * normalizeCollections("sort_order") returns that key, while normalize gives
     * "-stations_count".
     */
    public final String normalizeCollections(String str) {
        if (str != null) {
            switch (str) {
                case "-name":
                case "-stations_count":
                case "name":
                case "sort_order":
                    return str;
            }
        }
        return "sort_order";
    }
}

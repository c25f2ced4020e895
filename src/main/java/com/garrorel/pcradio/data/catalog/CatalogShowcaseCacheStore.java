/*
 * Keyed read and write contract for cached catalog showcase entries, addressed by a qualifier
 * string.
 */
package com.garrorel.pcradio.data.catalog;

public interface CatalogShowcaseCacheStore {
    CatalogShowcaseCacheEntry read(String qualifier);

    void write(String qualifier, CatalogShowcaseCacheEntry entry);
}

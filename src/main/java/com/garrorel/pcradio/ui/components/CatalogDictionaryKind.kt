/*
 * Names the four catalog dictionaries. Each constant carries an explicit lowercase key, so
 * renaming a constant does not change its saved key.
 */
package com.garrorel.pcradio.ui.components

/** The catalog dictionaries whose sort order is saved; storageKey names the saved preference. */
enum class CatalogDictionaryKind(val storageKey: String) {
    Countries("countries"),
    Genres("genres"),
    Languages("languages"),
    Collections("collections")
}

package com.garrorel.pcradio.ui.components

import com.garrorel.pcradio.domain.language.AppLanguageOption

// Maps a list index to the key of the language option at that index.
class AppLanguageItemKey(
    private val key: (AppLanguageOption) -> Any,
    private val items: List<AppLanguageOption>
) : (Int) -> Any {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(items[index])
}

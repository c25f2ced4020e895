package com.garrorel.pcradio.ui.components

import com.garrorel.pcradio.domain.language.AppLanguageOption

// Maps a list index to the content type of the language option at that index.
class AppLanguageItemContentType(
    private val contentType: (AppLanguageOption) -> Any?,
    private val items: List<AppLanguageOption>
) : (Int) -> Any? {
    /**
     * An index outside items throws, and a null result passes through unchanged.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}

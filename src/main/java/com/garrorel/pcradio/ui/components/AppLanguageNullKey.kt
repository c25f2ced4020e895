package com.garrorel.pcradio.ui.components

// Default content type for the language list: every row has none.
object AppLanguageNullKey : (Any?) -> Nothing? {
    /**
     * Ignores its argument, so every row shares one null content type.
     */
    override fun invoke(p1: Any?): Nothing? = null
}

/*
 * Holds one selectable app language: its tag and the text shown for it.
 */
package com.garrorel.pcradio.domain.language

data class AppLanguageOption(
    val languageTag: String,
    val displayName: String,
)

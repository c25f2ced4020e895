/*
 * Stores the app's language tag, which is nullable both on read and on write, and lists the
 * supported tags.
 */
package com.garrorel.pcradio.domain.language

import kotlinx.coroutines.flow.Flow

interface AppLanguageRepository {
    fun observeAppLanguageTag(): Flow<String?>

    suspend fun getAppLanguageTag(): String?

    suspend fun setAppLanguageTag(languageTag: String?)

    suspend fun getSupportedLanguageTags(): List<String>
}

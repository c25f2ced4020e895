/*
 * Keeps the app's chosen language tag in a StateFlow and applies it both as the AppCompat per-app
 * locale list and as the JVM default Locale. The state starts from AppCompatDelegate's current
 * application locales, and the init block pushes that value into the default Locale. A null tag
 * means no explicit choice. In that case the default locale is picked by matching the system
 * locales against the tags listed in the locales_config XML resource, falling back to English. The
 * supported tags are read once, on first use.
 */
package com.garrorel.pcradio.data.language

import android.content.Context
import android.content.res.Resources
import android.content.res.XmlResourceParser

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat

import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.language.AppLanguageRepository

import java.util.Locale

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

import org.xmlpull.v1.XmlPullParser

class AppLanguageRepositoryImpl(
    private val appContext: Context
) : AppLanguageRepository {

    /**
     * Declared before the init block, which can reach resolveAutomaticLocale and needs this
     * resolver already assigned.
     */
    private val autoLanguageResolver = AutomaticAppLanguageResolver()
    private val supportedLanguageTags by lazy {
        readLocaleConfigTags()
    }
    private val appLanguageTagState = MutableStateFlow(resolveCurrentLanguageTag())

    init {
        applyDefaultLocale(appLanguageTagState.value)
    }

    override fun observeAppLanguageTag(): Flow<String?> = appLanguageTagState

    override suspend fun getAppLanguageTag(): String? = appLanguageTagState.value

    override suspend fun setAppLanguageTag(languageTag: String?) {
        // A blank tag is treated like null, so "" and "  " both clear the per-app locale through
        // an empty list.
        val normalizedTag = languageTag?.takeIf(String::isNotBlank)
        val locales = if (normalizedTag == null) {
            LocaleListCompat.getEmptyLocaleList()
        } else {
            LocaleListCompat.forLanguageTags(normalizedTag)
        }
        AppCompatDelegate.setApplicationLocales(locales)
        // The default Locale is updated before the new value is published, so collectors reacting
        // to the flow already see it.
        applyDefaultLocale(normalizedTag)
        appLanguageTagState.value = normalizedTag
    }

    override suspend fun getSupportedLanguageTags(): List<String> = supportedLanguageTags

    private fun resolveCurrentLanguageTag(): String? {
        val locales = AppCompatDelegate.getApplicationLocales()
        return if (locales.isEmpty) {
            null
        } else {
            // "und" is the tag Locale gives when it has no language; it counts as no choice, like
            // an empty list.
            locales[0]
                ?.toLanguageTag()
                ?.takeIf { it.isNotBlank() && it != "und" }
        }
    }

    private fun applyDefaultLocale(languageTag: String?) {
        val resolvedLocale = when {
            // An unparseable tag yields a Locale with an empty language, and the current default
            // is then kept unchanged.
            !languageTag.isNullOrBlank() -> Locale.forLanguageTag(languageTag)
                .takeIf { it.language.isNotBlank() }
                ?: Locale.getDefault()
            else -> resolveAutomaticLocale()
        }
        Locale.setDefault(resolvedLocale)
    }

    private fun resolveAutomaticLocale(): Locale {
        // With an empty supported set, this always resolves to the "en" fallback.
        val resolvedTag = autoLanguageResolver.resolveSupportedTag(
            supportedTags = supportedLanguageTags.toSet(),
            systemLocaleTags = buildSystemLocaleTags(),
            fallbackTag = "en"
        )
        return Locale.forLanguageTag(resolvedTag)
            .takeIf { it.language.isNotBlank() }
            ?: Locale.ENGLISH
    }

    private fun buildSystemLocaleTags(): List<String> {
        val config = Resources.getSystem().configuration
        return LocaleUtils.localeTags(config)
    }

    private fun readLocaleConfigTags(): List<String> {
        return try {
            val parser = appContext.resources.getXml(R.xml.locales_config)
            parseLocaleConfigTags(parser)
        } catch (e: Resources.NotFoundException) {
            emptyList()
        }
    }

    // Collects the android:name values of the <locale> entries.
    private fun parseLocaleConfigTags(parser: XmlResourceParser): List<String> {
        val tags = mutableListOf<String>()
        try {
            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.name == "locale") {
                    // Reads android:name through the Android resource namespace; a missing or
                    // blank value is dropped.
                    val tag = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name")
                        ?.trim()
                        .orEmpty()
                    if (tag.isNotBlank()) {
                        tags.add(tag)
                    }
                }
                eventType = parser.next()
            }
        } finally {
            // Runs even when next() throws, so the parser is released on every path.
            parser.close()
        }
        return tags
    }
}

/*
 * Reads locales from an Android Configuration, using the LocaleList on API 24+ and the single
 * legacy locale field on older versions. localeTags returns every non-blank tag in preference
 * order. primaryLocale returns the first locale, or the JVM default when there is none.
 * preferredLang prefers an AppCompat per-app locale over the configuration and reduces it to a
 * lowercase language code.
 */
package com.garrorel.pcradio.data.language

import android.content.Context
import android.content.res.Configuration
import android.os.Build

import androidx.appcompat.app.AppCompatDelegate

import java.util.Locale

object LocaleUtils {

    fun localeTags(configuration: Configuration): List<String> {
        val locales = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val list = configuration.locales
            // Copies the LocaleList into a Kotlin List, keeping its preference order.
            List(list.size()) { list.get(it) }
        } else {
            listOf(configuration.locale)
        }
        return locales
            .filterNotNull()
            .mapNotNull { locale ->
                locale.toLanguageTag().trim().takeIf(String::isNotBlank)
            }
    }

    fun preferredLang(context: Context): String {
        return try {
            val appLocales = AppCompatDelegate.getApplicationLocales()
            val explicitLocale = if (!appLocales.isEmpty) appLocales[0] else null
            val systemLocale = primaryLocale(context.resources.configuration)
            val locale = explicitLocale ?: systemLocale
            // The first per-app locale wins over the configuration's primary locale.
            val resolvedLanguage = locale.language ?: Locale.getDefault().language ?: "en"
            // Lowercasing with Locale.US keeps the result independent of locale-specific case
            // rules, such as Turkish dotless i.
            resolvedLanguage.lowercase(Locale.US)
        } catch (e: Exception) {
            "en"
        }
    }

    fun primaryLocale(configuration: Configuration): Locale {
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val list = configuration.locales
            // An empty LocaleList falls through to Locale.getDefault() below.
            if (list.isEmpty) null else list[0]
        } else {
            @Suppress("DEPRECATION")
            configuration.locale
        }
        return locale ?: Locale.getDefault()
    }
}

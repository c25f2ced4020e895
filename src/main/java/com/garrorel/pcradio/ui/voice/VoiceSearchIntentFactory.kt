/*
 * Builds a speech recognizer intent and checks that some activity can take it. Callers create the
 * intent first and pass it to isAvailable before starting it.
 */
package com.garrorel.pcradio.ui.voice

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.speech.RecognizerIntent
import java.util.Locale

/** The speech recognizer request for a search query, in the given language. */
object VoiceSearchIntentFactory {
    /**
     * Asks for a single result, uses the web search language model, and passes the locale as a BCP
     * 47 tag such as en-US.
     */
    fun create(locale: Locale): Intent =
        Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale.toLanguageTag())
            .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)

    /** True when some installed app answers the request. */
    fun isAvailable(context: Context, intent: Intent): Boolean =
        context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()
}

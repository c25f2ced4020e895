/*
 * Supplies the release notes by opening the bundled raw whats_new resource and passing it to
 * WhatsNewXmlParser, together with the language that LocaleUtils.preferredLang picks for the app
 * context.
 */
package com.garrorel.pcradio.data.whatsnew

import android.content.Context
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.language.LocaleUtils
import com.garrorel.pcradio.domain.whatsnew.WhatsNewRelease
import com.garrorel.pcradio.domain.whatsnew.WhatsNewRepository

internal class LocalWhatsNewRepository(
    private val appContext: Context,
    private val xmlParser: WhatsNewXmlParser
) : WhatsNewRepository {

    override suspend fun getReleases(): List<WhatsNewRelease> {
        val languageTag = LocaleUtils.preferredLang(appContext)
        // use closes the raw stream once parsing returns or throws.
        return appContext.resources.openRawResource(R.raw.whats_new).use { input ->
            xmlParser.parse(input, languageTag)
        }
    }
}

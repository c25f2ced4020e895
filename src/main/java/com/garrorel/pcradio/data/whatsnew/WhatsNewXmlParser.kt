/*
 * Turns the what's-new XML into a list of releases for one language. parse builds a DOM, picks one
 * language element through resolveLanguageElement, then walks its release elements in document
 * order. It keeps only releases with a non-blank version, an integer versionCode and at least one
 * non-blank item. Tags on both sides go through normalizeTag before they are compared, so case and
 * underscore-versus-hyphen differences do not matter.
 */
package com.garrorel.pcradio.data.whatsnew

import com.garrorel.pcradio.domain.whatsnew.WhatsNewRelease
import java.io.InputStream
import java.util.Locale
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import org.w3c.dom.NodeList

internal class WhatsNewXmlParser {

    internal fun parse(
        inputStream: InputStream,
        languageTag: String
    ): List<WhatsNewRelease> {
        val document = DocumentBuilderFactory
            .newInstance()
            .newDocumentBuilder()
            .parse(inputStream)
        // Merges adjacent text nodes and drops empty ones, so the tree is in a standard form
        // before it is read.
        document.documentElement.normalize()

        // With no language element at all there is nothing to read, so the result is empty.
        val languageElement = resolveLanguageElement(
            languageElements = document.getElementsByTagName(LANGUAGE_TAG),
            languageTag = languageTag
        ) ?: return emptyList()

        val releases = mutableListOf<WhatsNewRelease>()
        // getElementsByTagName searches all descendants, so release elements nested deeper inside
        // the language element are also collected.
        val releaseNodes = languageElement.getElementsByTagName(RELEASE_TAG)
        for (index in 0 until releaseNodes.length) {
            val releaseElement = releaseNodes.item(index) as? Element ?: continue
            val version = releaseElement
                .getAttribute(RELEASE_VERSION_ATTRIBUTE)
                .orEmpty()
                .trim()
            // A missing or non-integer versionCode skips the whole release rather than failing the
            // parse.
            val versionCode = releaseElement
                .getAttribute(RELEASE_VERSION_CODE_ATTRIBUTE)
                .orEmpty()
                .trim()
                .toIntOrNull()
                ?: continue
            if (version.isBlank()) continue

            val itemNodes = releaseElement.getElementsByTagName(ITEM_TAG)
            val items = mutableListOf<String>()
            for (itemIndex in 0 until itemNodes.length) {
                val itemElement = itemNodes.item(itemIndex) as? Element ?: continue
                val itemText = itemElement.textContent.orEmpty().trim()
                if (itemText.isNotBlank()) {
                    items += itemText
                }
            }
            // A release whose items are all blank is dropped instead of being shown with no
            // changes.
            if (items.isEmpty()) continue

            releases += WhatsNewRelease(
                version = version,
                versionCode = versionCode,
                changes = items
            )
        }
        return releases
    }

    // Exact tag, then primary language, then English, then the first language present
    private fun resolveLanguageElement(
        languageElements: NodeList,
        languageTag: String
    ): Element? {
        val normalizedRequested = languageTag.normalizeTag()
        // For pt_BR this gives pt-br and then pt. A tag without a hyphen yields itself, so the
        // second lookup repeats the first.
        val requestedPrimary = normalizedRequested.substringBefore('-')

        return findLanguageElement(languageElements, normalizedRequested)
            ?: findLanguageElement(languageElements, requestedPrimary)
            ?: findLanguageElement(languageElements, BASE_LANGUAGE)
            ?: if (languageElements.length > 0) languageElements.item(0) as? Element else null
    }

    private fun findLanguageElement(
        languageElements: NodeList,
        languageTag: String
    ): Element? {
        // Returns null for a blank tag. Otherwise the first element whose normalized tag attribute
        // equals it wins, so any later duplicates are ignored.
        if (languageTag.isBlank()) return null
        for (index in 0 until languageElements.length) {
            val element = languageElements.item(index) as? Element ?: continue
            val tag = element.getAttribute(LANGUAGE_TAG_ATTRIBUTE)
                .orEmpty()
                .trim()
                .normalizeTag()
            if (tag == languageTag) return element
        }
        return null
    }

    private fun String.normalizeTag(): String =
        trim().replace('_', '-').lowercase(Locale.US)

    companion object {
        private const val LANGUAGE_TAG = "language"
        private const val LANGUAGE_TAG_ATTRIBUTE = "tag"
        private const val RELEASE_TAG = "release"
        private const val RELEASE_VERSION_ATTRIBUTE = "version"
        private const val RELEASE_VERSION_CODE_ATTRIBUTE = "versionCode"
        private const val ITEM_TAG = "item"
        private const val BASE_LANGUAGE = "en"
    }
}

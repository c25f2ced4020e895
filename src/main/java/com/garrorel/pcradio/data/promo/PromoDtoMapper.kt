/*
 * Turns a raw promo DTO into a PromotedApp, or returns null to drop it. An entry needs a positive
 * id, a non-blank title (falling back to the short text) and a link that the injected use case
 * reduces to a package name. The stored link is rebuilt from that name as a Play Store details
 * URL.
 */
package com.garrorel.pcradio.data.promo

import com.garrorel.pcradio.data.dto.PromoDto
import com.garrorel.pcradio.domain.promo.ExtractGooglePlayPackageNameUseCase
import com.garrorel.pcradio.domain.promo.PromotedApp
import java.net.URI

internal class PromoDtoMapper(
    private val extractGooglePlayPackageName: ExtractGooglePlayPackageNameUseCase
) {
    fun map(dto: PromoDto): PromotedApp? {
        val id = dto.id?.takeIf { it > 0L } ?: return null
        val title = dto.title.normalizedText() ?: dto.shortText.normalizedText() ?: return null
        val packageLink = dto.packageLink?.trim()?.takeIf(String::isNotBlank) ?: return null
        val packageName = extractGooglePlayPackageName(packageLink) ?: return null
        // If the short text equals the title, for example when it served as the title fallback, it
        // is dropped.
        val shortText = dto.shortText.normalizedText().takeUnless { it == title }
        return PromotedApp(
            id = id,
            title = title,
            description = dto.description.normalizedText(),
            iconUrl = dto.iconUrl.normalizedHttpUrl(),
            packageLink = "https://play.google.com/store/apps/details?id=$packageName",
            packageName = packageName,
            shortText = shortText
        )
    }

    /**
     * Text is trimmed, em dashes become en dashes, and blank results become null.
     */
    fun String?.normalizedText(): String? = this
        ?.trim()
        ?.replace('\u2014', '–')
        ?.takeIf(String::isNotBlank)

    // Only absolute https URLs with a host are accepted.
    fun String?.normalizedHttpUrl(): String? {
        val value = normalizedText() ?: return null
        // If URI throws on a malformed value, the whole result is null.
        val uri = runCatching { URI(value) }.getOrNull() ?: return null
        return value.takeIf { uri.scheme.equals("https", ignoreCase = true) && !uri.host.isNullOrBlank() }
    }

    companion object

}

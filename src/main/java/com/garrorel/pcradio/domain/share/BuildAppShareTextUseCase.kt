/*
 * Fills a share message template with a trimmed app name and a Play Store details link built from
 * the package name.
 */
package com.garrorel.pcradio.domain.share

class BuildAppShareTextUseCase {
    fun build(
        appName: String,
        packageName: String,
        template: String
    ): String {
        val safeAppName = appName
            .trim()
            .ifBlank { "PCRADIO" }

        val safePackageName = packageName.trim()

        val storeUrl =
            "https://play.google.com/store/apps/details?id=$safePackageName"

        // The template receives the app name first and the store URL second.
        return template.format(
            safeAppName,
            storeUrl
        )
    }
}

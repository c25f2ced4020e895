/*
 * Turns a SupportDiagnostics snapshot into a SupportEmail. The body has one labelled line per
 * diagnostic field, the subject is fixed and the recipient is passed through unchanged.
 */
package com.garrorel.pcradio.domain.support

class BuildSupportEmailUseCase {
    operator fun invoke(diagnostics: SupportDiagnostics, recipientEmail: String): SupportEmail {
        val body = buildString {
            // The two leading empty lines leave room above the diagnostics. trimEnd below removes
            // only the final line break, so these lines stay.
            appendLine()
            appendLine()
            appendLine("App name: ${diagnostics.appName}")
            appendLine("App version: ${diagnostics.versionName}")
            appendLine("Build number: ${diagnostics.versionCode}")
            appendLine("App language: ${diagnostics.appLanguage}")
            appendLine("Device language: ${diagnostics.deviceLanguage}")
            appendLine("Operating system: Android")
            appendLine("Android version: ${diagnostics.osVersion}")
            appendLine("Android API level: ${diagnostics.apiLevel}")
            appendLine("Device manufacturer: ${diagnostics.manufacturer}")
            appendLine("Device model: ${diagnostics.model}")
            // The boolean is written as Premium or Free rather than true or false.
            appendLine("App edition: ${if (diagnostics.isPremium) "Premium" else "Free"}")
        }.trimEnd()

        return SupportEmail(
            recipient = recipientEmail,
            subject = "PCRADIO App: Support",
            body = body
        )
    }
}

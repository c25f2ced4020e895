/*
 * Turns a connection test state and device diagnostics into a plain-text support email. The header
 * lists app, device and network details, followed by one overall verdict and then a block for each
 * test step in enum order, written by appendResult. The formatted start time appears in both the
 * body and the subject.
 */
package com.garrorel.pcradio.domain.network

import com.garrorel.pcradio.domain.support.SupportDiagnostics
import com.garrorel.pcradio.domain.support.SupportEmail
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BuildConnectionTestEmailUseCase {

    operator fun invoke(state: ConnectionTestState, diagnostics: SupportDiagnostics): SupportEmail {
        // Locale.ROOT keeps the digits and the pattern the same whatever the device language, and
        // Z adds the numeric zone offset.
        val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ROOT)
            .format(Date(state.startedAtMillis))
        val body = buildString {
            appendLine("PCRADIO — Connection test")
            appendLine("Date: $timestamp")
            appendLine("App: ${diagnostics.versionName} (${diagnostics.versionCode})")
            appendLine("Device: ${diagnostics.manufacturer} ${diagnostics.model}")
            appendLine("Android: ${diagnostics.osVersion}")
            appendLine("Language: ${diagnostics.appLanguage}")
            appendLine("Network: ${state.network?.description ?: "Unknown"}")
            // The VPN and private DNS lines appear only when the network reports a known value.
            state.network?.isVpnActive?.let { appendLine("VPN: ${if (it) "On" else "Off"}") }
            state.network?.isPrivateDnsActive?.let { appendLine("Private DNS: ${if (it) "On" else "Off"}") }
            appendLine()
            appendLine(
                "Result: " + when {
                    state.isCancelled -> "Test cancelled"
                    // Cancellation takes priority over everything else. A verdict is given only
                    // once the test has finished with as many results as there are steps; in that
                    // case a network change outranks failures, and failures outrank warnings. Any
                    // other state reads as incomplete.
                    state.isFinished && state.results.size == ConnectionTestStep.entries.size ->
                        if (state.networkChanged) {
                            "Network changed — repeat the test"
                        } else if (state.results.any { it.status == ConnectionTestStatus.FAILED }) {
                            "Connection problems detected"
                        } else if (state.results.any { it.status == ConnectionTestStatus.WARNING }) {
                            "Connection needs attention"
                        } else {
                            "All checks passed"
                        }
                    else -> "Test incomplete"
                },
            )
            // Every step is listed even when it has no result, so missing steps show as Not
            // checked.
            ConnectionTestStep.entries.forEach { step ->
                appendLine()
                appendResult(step, state.results.firstOrNull { it.step == step })
            }
        }.trimEnd()
        return SupportEmail(
            "support@mail.example",
            "PCRADIO (Connection Test) $timestamp",
            body,
        )
    }

    /**
     * Writes one summary line for a step, followed by optional indented lines for the reason,
     * stage and timings.
     */
    private fun StringBuilder.appendResult(step: ConnectionTestStep, result: ConnectionTestResult?) {
        val label = when (step) {
            ConnectionTestStep.DEVICE -> "Internet"
            ConnectionTestStep.WEBSITE -> "Website"
            ConnectionTestStep.API -> "Data"
            ConnectionTestStep.MEDIA -> "Media"
        }
        val status = when (result?.status) {
            ConnectionTestStatus.PASSED -> if (step == ConnectionTestStep.DEVICE) "Connected" else "Available"
            ConnectionTestStatus.FAILED -> if (step == ConnectionTestStep.DEVICE) "Not connected" else "Unavailable"
            ConnectionTestStatus.WARNING -> "Needs attention"
            null -> "Not checked"
        }
        val metrics = buildList {
            // Elapsed time is shown for every checked step except DEVICE, and an HTTP code only
            // for failures that carry one.
            if (result != null && step != ConnectionTestStep.DEVICE) add("${result.elapsedMillis} ms")
            if (result?.status == ConnectionTestStatus.FAILED) result.httpCode?.let { add("HTTP $it") }
        }
        // For example, a failed API step that took 120 ms with code 503 gives "Data: Unavailable
        // (120 ms, HTTP 503)", while an empty list adds no parentheses.
        appendLine("$label: $status${metrics.takeIf { it.isNotEmpty() }?.joinToString(", ", " (", ")") ?: ""}")
        if (result != null) {
            result.failure?.let { reason ->
                appendLine(
                    "  Reason: " + when (reason) {
                        ConnectionTestFailure.NO_NETWORK -> "No active network"
                        ConnectionTestFailure.SIGN_IN_REQUIRED -> "Sign in to the network to continue"
                        ConnectionTestFailure.DNS -> "DNS lookup failed"
                        ConnectionTestFailure.TLS -> "Secure connection failed"
                        ConnectionTestFailure.TIMEOUT -> "Connection timed out"
                        ConnectionTestFailure.CONNECTION -> "Could not establish a connection"
                    },
                )
                // The stage is printed only together with a failure reason.
                result.stage?.let { stage ->
                    appendLine(
                        "  Stage: " + when (stage) {
                            ConnectionTestStage.DNS -> "DNS lookup"
                            ConnectionTestStage.CONNECT -> "Connecting"
                            ConnectionTestStage.TLS -> "Establishing a secure connection"
                            ConnectionTestStage.REQUEST -> "Sending the request"
                            ConnectionTestStage.RESPONSE -> "Waiting for a response"
                        },
                    )
                }
            }
            // DNS and TLS timings are printed whenever they are present, whatever the status,
            // joined on one indented line.
            val stageMetrics = buildList {
                result.dnsMillis?.let { add("DNS: $it ms") }
                result.tlsMillis?.let { add("TLS: $it ms") }
            }
            if (stageMetrics.isNotEmpty()) appendLine(stageMetrics.joinToString(separator = "; ", prefix = "  "))
        }
    }
}

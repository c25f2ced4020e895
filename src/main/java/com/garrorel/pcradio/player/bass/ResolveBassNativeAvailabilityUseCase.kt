/*
 * Probes the native BASS library through a provider and turns the outcome into a
 * BassNativeAvailability value instead of letting a load or link error escape. A zero version, a
 * version text without the expected prefix, and any Throwable each map to a distinct unavailable
 * reason with details. Only a nonzero version whose text starts with the prefix reports available.
 */
package com.garrorel.pcradio.player.bass

/**
 * Проверка доступности native bridge BASS.
 * Мы явно проверяем runtime presence и совместимость версии, чтобы не падать на raw UnsatisfiedLinkError.
 */
class ResolveBassNativeAvailabilityUseCase(
    private val nativeApiProvider: () -> BassNativeApi = { Un4seenBassNativeApi }
) {

    operator fun invoke(): BassNativeAvailability {
        return try {
            // The provider is called inside try, so a failure while resolving the API is caught
            // below as LOAD_FAILED.
            val api = nativeApiProvider()
            val version = api.getVersion()
            if (version == 0) {
                BassNativeAvailability(
                    isAvailable = false,
                    rawVersion = 0,
                    versionText = api.getVersionText(),
                    unavailableReason = BassNativeUnavailableReason.VERSION_UNAVAILABLE,
                    details = "BASS_GetVersion returned 0; error=${api.getErrorCode()}"
                )
            } else {
                val versionText = api.getVersionText()
                if (!versionText.startsWith(BASS_EXPECTED_VERSION_PREFIX)) {
                    BassNativeAvailability(
                        isAvailable = false,
                        rawVersion = version,
                        versionText = versionText,
                        unavailableReason = BassNativeUnavailableReason.VERSION_MISMATCH,
                        details = "Expected BASS $BASS_EXPECTED_VERSION_PREFIX, got $versionText"
                    )
                } else {
                    BassNativeAvailability(
                        isAvailable = true,
                        rawVersion = version,
                        versionText = versionText,
                        unavailableReason = null,
                        details = null
                    )
                }
            }
        } catch (throwable: Throwable) {
            // Throwable is caught rather than Exception because link failures are Errors; details
            // keep only the class simple name and the message.
            BassNativeAvailability(
                isAvailable = false,
                rawVersion = null,
                versionText = null,
                unavailableReason = BassNativeUnavailableReason.LOAD_FAILED,
                details = "${throwable::class.java.simpleName}: ${throwable.message.orEmpty()}"
            )
        }
    }

    companion object {
        private const val BASS_EXPECTED_VERSION_PREFIX = "2.4"
    }
}

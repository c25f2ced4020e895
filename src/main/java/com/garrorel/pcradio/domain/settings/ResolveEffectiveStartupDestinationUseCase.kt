/*
 * Chooses the startup destination to use: the stored one only while personalized retention is
 * enabled, otherwise the default.
 */
package com.garrorel.pcradio.domain.settings

class ResolveEffectiveStartupDestinationUseCase {
    operator fun invoke(
        storedDestination: StartupDestination,
        retentionPersonalizedEnabled: Boolean
    ): StartupDestination =
        if (retentionPersonalizedEnabled) {
            storedDestination
        } else {
            StartupDestination.default
        }
}

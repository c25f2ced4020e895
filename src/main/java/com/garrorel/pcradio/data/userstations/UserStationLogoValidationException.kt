/*
 * Carries the failing validation result as an IllegalArgumentException that callers can inspect.
 */
package com.garrorel.pcradio.data.userstations

internal class UserStationLogoValidationException(
    val failure: UserStationLogoValidationFailure,
) : IllegalArgumentException("Invalid user station logo: $failure")

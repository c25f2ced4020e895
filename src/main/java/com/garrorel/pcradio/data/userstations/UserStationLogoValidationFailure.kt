/*
 * Two reasons a picked logo can be rejected: size and file type.
 */
package com.garrorel.pcradio.data.userstations

/** Why a chosen logo file was refused. */
enum class UserStationLogoValidationFailure {
    TooLarge,
    UnsupportedType,
}

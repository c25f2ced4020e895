/*
 * Declares an empty internal abstract class with no members.
 */
package com.garrorel.pcradio.data.userstations

internal abstract class UserStationLogoDecoderApi28ExternalSyntheticApiModelOutline1 {
}

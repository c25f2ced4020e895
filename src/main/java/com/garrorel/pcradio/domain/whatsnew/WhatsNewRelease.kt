/*
 * Holds one release's display version, numeric code and listed changes.
 */
package com.garrorel.pcradio.domain.whatsnew

data class WhatsNewRelease(
    val version: String,
    val versionCode: Int,
    val changes: List<*>,
)

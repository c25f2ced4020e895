/*
 * Holds one promoted app's display fields and package identity.
 */
package com.garrorel.pcradio.domain.promo

data class PromotedApp(
    val id: Long,
    val title: String,
    val description: String?,
    val iconUrl: String?,
    val packageLink: String,
    val packageName: String,
    val shortText: String?,
)

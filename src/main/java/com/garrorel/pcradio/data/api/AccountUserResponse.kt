/*
 * Holds an account user parsed from JSON; SerializedName maps snake_case keys such as display_name
 * onto camelCase properties.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

/**
 * passwordResetRequired is nullable, so null stays distinct from an explicit false.
 */
data class AccountUserResponse(
    val id: Long,
    val email: String,
    @SerializedName("display_name") val displayName: String,
    @SerializedName("avatar_url") val avatarUrl: String = "",
    @SerializedName("brand_code") val brandCode: String = "pcradio",
    @SerializedName("password_reset_required") val passwordResetRequired: Boolean? = null,
    @SerializedName("google_connected") val googleConnected: Boolean = false,
)

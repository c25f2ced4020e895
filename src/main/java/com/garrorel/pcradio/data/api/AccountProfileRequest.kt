/*
 * Profile update body; Gson writes the display name under display_name.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

data class AccountProfileRequest(
    @SerializedName("display_name")
    val displayName: String
)

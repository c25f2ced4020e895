/*
 * Body carrying only the current password, which Gson sends as current_password.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

data class AccountPasswordProofRequest(
    @SerializedName("current_password")
    val currentPassword: String
)

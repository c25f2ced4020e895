/*
 * Request body for changing a password; Gson writes the keys current_password, password and
 * password_confirm.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

data class AccountPasswordChangeRequest(
    @SerializedName("current_password")
    val currentPassword: String,
    val password: String,
    @SerializedName("password_confirm")
    val confirmation: String
)

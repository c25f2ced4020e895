/*
 * Registration body: Gson sends the confirmation, display name and device id under snake_case
 * keys, while email and password keep their own names.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

data class AccountRegisterRequest(
    val email: String,
    val password: String,
    @SerializedName("password_confirm")
    val passwordConfirm: String,
    @SerializedName("display_name")
    val displayName: String,
    @SerializedName("device_id")
    val deviceId: String
)

/*
 * Google sign-in body with the ID token, its nonce and the device id.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

data class AccountGoogleLoginRequest(
    @SerializedName("id_token")
    val idToken: String,
    val nonce: String,
    @SerializedName("device_id")
    val deviceId: String,
)

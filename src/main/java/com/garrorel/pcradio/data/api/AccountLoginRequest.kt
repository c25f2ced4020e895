/*
 * Email and password login body, with the device id under "device_id".
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

data class AccountLoginRequest(
    val email: String,
    val password: String,
    @SerializedName("device_id")
    val deviceId: String,
)

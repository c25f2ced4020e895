/*
 * Body sending a browser sign-in code, its verifier and this device's id.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

data class AccountGoogleBrowserExchangeRequest(
    val code: String,
    val verifier: String,
    @SerializedName("device_id")
    val deviceId: String,
)

/*
 * Request body carrying one generation token, serialized as generation_token.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

data class AccountAvatarApplyRequest(
    @SerializedName("generation_token") val generationToken: String
)

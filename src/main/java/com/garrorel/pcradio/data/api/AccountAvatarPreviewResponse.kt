/*
 * Response with a style, a preview URL and a generation token, read from snake_case keys.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

data class AccountAvatarPreviewResponse(
    val style: String,
    @SerializedName("preview_url") val previewUrl: String,
    @SerializedName("generation_token") val generationToken: String
)

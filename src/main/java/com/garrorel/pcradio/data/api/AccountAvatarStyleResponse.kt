/*
 * One style entry: an id plus a preview URL from preview_url.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

data class AccountAvatarStyleResponse(
    val id: String,
    @SerializedName("preview_url") val previewUrl: String
)

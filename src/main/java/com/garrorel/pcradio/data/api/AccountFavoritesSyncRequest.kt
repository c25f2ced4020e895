/*
 * Batch of favorite operations sent together with the base cursor they apply to.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

data class AccountFavoritesSyncRequest(
    @SerializedName("base_cursor")
    val baseCursor: String,
    val operations: List<AccountFavoriteOperationRequest>,
)

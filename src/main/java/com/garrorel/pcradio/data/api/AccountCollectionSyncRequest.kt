/*
 * Gson request body that submits collection operations against a base sync cursor.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

data class AccountCollectionSyncRequest(
    @SerializedName("base_cursor")
    val baseCursor: String,
    val operations: List<CollectionOperationRequest>,
)

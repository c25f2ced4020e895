/*
 * Carries one collection change to the server as a Gson request body, built from the domain
 * CollectionOperation through from().
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName
import com.garrorel.pcradio.domain.account.CollectionOperation

/**
 * The SerializedName annotations give the snake_case JSON keys, while action, name and position
 * keep their Kotlin names as keys.
 */
data class CollectionOperationRequest(
    @SerializedName("operation_id") val operationId: String,
    val action: String,
    @SerializedName("station_id") val stationId: Int?,
    @SerializedName("folder_id") val folderId: String?,
    val name: String?,
    val position: Long?
) {
    companion object {
        /**
         * Copies each field unchanged, so nulls for station, folder, name or position pass
         * straight through.
         */
        fun from(operation: CollectionOperation) = CollectionOperationRequest(
            operationId = operation.operationId,
            action = operation.action,
            stationId = operation.stationId,
            folderId = operation.folderId,
            name = operation.name,
            position = operation.position
        )
    }
}

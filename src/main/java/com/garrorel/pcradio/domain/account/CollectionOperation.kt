/*
 * Describes one collection change; its target and value fields are all optional.
 */
package com.garrorel.pcradio.domain.account

import java.util.UUID

data class CollectionOperation(
    val operationId: String = UUID.randomUUID().toString(),
    val action: String,
    val stationId: Int? = null,
    val folderId: String? = null,
    val name: String? = null,
    val position: Long? = null,
)

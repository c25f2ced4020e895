/*
 * Pairs a string cursor with the collection operations delivered alongside it.
 */
package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.domain.account.CollectionOperation

data class CollectionBatch(
    val cursor: String,
    val operations: List<CollectionOperation>,
)

package com.garrorel.pcradio.data.account

/**
 * With the defaults, every instance shares id 1 and starts at revision 0.
 */
internal data class CollectionActiveEntity(
    val id: Int = 1,
    val scope: String,
    val revision: Long = 0,
)

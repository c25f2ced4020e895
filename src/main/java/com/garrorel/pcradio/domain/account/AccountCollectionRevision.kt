/*
 * Holds a collection revision number and its optional owner.
 */
package com.garrorel.pcradio.domain.account

data class AccountCollectionRevision(
    val revision: Long,
    val owner: String?,
)

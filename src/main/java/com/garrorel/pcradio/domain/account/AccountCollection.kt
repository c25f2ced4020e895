/*
 * Holds an account's favorite stations and folders, both empty by default.
 */
package com.garrorel.pcradio.domain.account

data class AccountCollection(
    val favorites: List<CollectionStation> = emptyList(),
    val folders: List<CollectionFolder> = emptyList(),
)

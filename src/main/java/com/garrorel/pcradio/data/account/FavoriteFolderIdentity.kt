package com.garrorel.pcradio.data.account

data class FavoriteFolderIdentity(
    val localId: Int,
    val uuid: String,
    val position: Long,
    val localOnly: Boolean = false
)

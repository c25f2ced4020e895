/*
 * Declares a Room DAO interface that defines no queries or operations.
 */
package com.garrorel.pcradio.data.account

import androidx.room.Dao

@Dao
interface AccountFavoriteSyncDao

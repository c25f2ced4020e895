/*
 * Empty interface in the account data package; it declares no methods.
 */
package com.garrorel.pcradio.data.account;

public interface AccountFavoriteSyncDao {
}

/*
 * Wraps the list of style entries under the key styles.
 */
package com.garrorel.pcradio.data.api

data class AccountAvatarStylesResponse(
    val styles: List<AccountAvatarStyleResponse>
)

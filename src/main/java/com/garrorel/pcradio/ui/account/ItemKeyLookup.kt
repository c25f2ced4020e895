/*
 * Adapts a per-style key function into an index-based lookup over items; the result type does not
 * allow null keys.
 */
package com.garrorel.pcradio.ui.account

import com.garrorel.pcradio.domain.account.AccountAvatarStyle

private class ItemKeyLookup(
    private val key: (AccountAvatarStyle) -> Any,
    private val items: List<AccountAvatarStyle>
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(items[index])
}

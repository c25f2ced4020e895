/*
 * Adapts a per-style content-type function into the index-based lookup that lazy lists take; an
 * out-of-range index throws.
 */
package com.garrorel.pcradio.ui.account

import com.garrorel.pcradio.domain.account.AccountAvatarStyle

private class ItemContentTypeLookup(
    private val contentType: (AccountAvatarStyle) -> Any?,
    private val items: List<AccountAvatarStyle>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType(items[index])
}

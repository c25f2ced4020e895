/*
 * Default content-type function that gives every avatar style the same null type.
 */
package com.garrorel.pcradio.ui.account

import com.garrorel.pcradio.domain.account.AccountAvatarStyle

private val NullContentType: (AccountAvatarStyle) -> Any? = { null }

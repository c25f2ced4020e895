/*
 * Profile overview plus four editors: avatar, password, Google link and unlink.
 */
package com.garrorel.pcradio.ui.account

/** Which part of the profile sheet is open; PROFILE is the overview. */
enum class AccountEditor {
    PROFILE,
    AVATAR,
    PASSWORD,
    GOOGLE_LINK,
    GOOGLE_UNLINK,
}

/*
 * Lists the account profile operations a user can start.
 */
package com.garrorel.pcradio.viewmodel

enum class AccountProfileAction {
    NAME,
    PASSWORD,
    AVATAR,
    GOOGLE_UNLINK,
}

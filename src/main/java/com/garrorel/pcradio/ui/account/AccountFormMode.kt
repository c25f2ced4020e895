/*
 * Picks whether the signed-out sheet shows login or registration.
 */
package com.garrorel.pcradio.ui.account

/** The sign-in sheet's two forms. */
enum class AccountFormMode {
    LOGIN,
    REGISTER,
}

/*
 * Password reset body holding just the email, serialized under the key email.
 */
package com.garrorel.pcradio.data.api

data class AccountPasswordResetRequest(
    val email: String
)

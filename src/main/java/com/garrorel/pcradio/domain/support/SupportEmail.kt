/*
 * Holds the recipient, subject and body text of a composed support message.
 */
package com.garrorel.pcradio.domain.support

data class SupportEmail(
    val recipient: String,
    val subject: String,
    val body: String
)

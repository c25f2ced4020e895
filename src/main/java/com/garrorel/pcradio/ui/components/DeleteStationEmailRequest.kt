/*
 * Holds the recipient, subject and body of a delete-station email as plain, unchecked strings.
 */
package com.garrorel.pcradio.ui.components

internal data class DeleteStationEmailRequest(
    val recipientEmail: String,
    val subject: String,
    val body: String,
)

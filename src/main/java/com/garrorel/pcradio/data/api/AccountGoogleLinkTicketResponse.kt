/*
 * Gson response holding the single link value read from the "link_ticket" key.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

data class AccountGoogleLinkTicketResponse(
    @SerializedName("link_ticket")
    val linkTicket: String,
)

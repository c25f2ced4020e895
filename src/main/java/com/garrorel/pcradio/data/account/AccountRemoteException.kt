/*
 * Exception carrying a string error code beside the message and optional cause.
 */
package com.garrorel.pcradio.data.account

class AccountRemoteException(
    val code: String,
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)

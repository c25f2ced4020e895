/*
 * Holds encrypted account bytes together with the initialization vector used for them.
 */
package com.garrorel.pcradio.data.account

data class EncryptedAccountPayload(val ciphertext: ByteArray, val initializationVector: ByteArray)

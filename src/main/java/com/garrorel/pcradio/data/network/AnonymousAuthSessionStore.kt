/*
 * Storage contract for an anonymous session: a device id and a token pair. Only the tokens can be
 * cleared.
 */
package com.garrorel.pcradio.data.network

/**
 * Device id and tokens are read and saved through separate calls.
 */
interface AnonymousAuthSessionStore {
    fun readDeviceId(): String?
    fun saveDeviceId(deviceId: String)
    fun readTokens(): AnonymousAuthTokens?
    fun saveTokens(tokens: AnonymousAuthTokens)
    fun clearTokens()
}

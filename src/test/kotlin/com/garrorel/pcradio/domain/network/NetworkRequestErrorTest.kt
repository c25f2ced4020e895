/*
 * Checks how the error resolver maps an exception plus the network status to a request error. HTTP
 * codes split into server and client errors, an IOException reads as a server error with code 0,
 * and anything else is unknown. Being offline turns any error into no connection, except an
 * unavailable sign-in.
 */
package com.garrorel.pcradio.domain.network

import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

class NetworkRequestErrorTest {
    private val resolve = ResolveNetworkRequestErrorUseCase()

    /**
     * Builds a Retrofit HttpException with the given status and an empty body.
     */
    private fun http(code: Int) = HttpException(Response.error<Any>(code, "".toResponseBody()))

    @Test
    fun errorsMapByConnectivityAndStatusCode() {
        val online = NetworkStatus.Available
        assertEquals(NetworkRequestError.ServerError(503), resolve.resolve(http(503), online))
        assertEquals(NetworkRequestError.ClientError(404), resolve.resolve(http(404), online))
        assertEquals(NetworkRequestError.ServerError(0), resolve.resolve(IOException(), online))
        assertEquals(NetworkRequestError.Unknown, resolve.resolve(IllegalStateException(), online))
        assertEquals(NetworkRequestError.NoConnection, resolve.resolve(http(503), NetworkStatus.Unavailable))
        // Unavailable sign-in is a server error even offline.
        assertEquals(
            NetworkRequestError.ServerError(0),
            resolve.resolve(object : NetworkAuthUnavailableException("no sign-in", null) {}, NetworkStatus.Unavailable),
        )
    }
}

/*
 * Maps a failed request and the current network status to a NetworkRequestError by checking the
 * auth exception first, then connectivity, then the error type.
 */
package com.garrorel.pcradio.domain.network

import java.io.IOException

import retrofit2.HttpException

class ResolveNetworkRequestErrorUseCase {
    fun resolve(error: Throwable, networkStatus: NetworkStatus): NetworkRequestError {
        if (error is NetworkAuthUnavailableException) {
            return NetworkRequestError.ServerError(code = 0)
        }

        // Any other error while offline becomes NoConnection.
        if (networkStatus is NetworkStatus.Unavailable) {
            return NetworkRequestError.NoConnection
        }

        return when (error) {
            is HttpException -> {
                val code = error.code()
                // 503 gives ServerError(503), while 404 gives ClientError(404).
                if (code in 500..599) {
                    NetworkRequestError.ServerError(code)
                } else {
                    NetworkRequestError.ClientError(code)
                }
            }

            is IOException -> NetworkRequestError.ServerError(code = 0)

            else -> NetworkRequestError.Unknown
        }
    }
}

package com.garrorel.pcradio.domain.network

import java.io.IOException

/**
 * Ошибка ввода-вывода, когда сетевая авторизация недоступна.
 */
abstract class NetworkAuthUnavailableException(
    message: String,
    cause: Throwable?,
) : IOException(message, cause)

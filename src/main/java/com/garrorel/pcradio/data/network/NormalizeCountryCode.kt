/*
 * Trims and upper-cases a code with Locale.US, keeping it only if it is exactly two letters A–Z.
 * For example, " gb " becomes GB.
 */
@file:JvmName("ContentAvailabilityCountryInterceptorKt")

package com.garrorel.pcradio.data.network

import java.util.Locale

fun normalizeCountryCode(code: String?): String? =
    code
        ?.trim()
        ?.uppercase(Locale.US)
        ?.takeIf {
            it.length == 2 && it.all { char -> char in 'A'..'Z' }
        }

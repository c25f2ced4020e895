/*
 * ADMOB and YANDEX providers support the full-screen player's inline banner; UNRESOLVED does not.
 */
@file:JvmName("AdProviderKindKt")

package com.garrorel.pcradio.domain.ads

fun AdProviderKind.supportsFullScreenPlayerInlineBanner(): Boolean =
    when (this) {
        AdProviderKind.ADMOB,
        AdProviderKind.YANDEX,
        -> true

        AdProviderKind.UNRESOLVED -> false
    }

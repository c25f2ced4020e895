/*
 * Ad networks that can be chosen, plus UNRESOLVED, which ResolveAdProviderUseCase never returns.
 */
package com.garrorel.pcradio.domain.ads

enum class AdProviderKind {
    ADMOB,
    YANDEX,
    UNRESOLVED
}

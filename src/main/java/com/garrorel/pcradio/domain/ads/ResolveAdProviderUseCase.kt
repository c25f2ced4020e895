/*
 * Stateless rule from country code to provider. It only returns YANDEX or ADMOB, never UNRESOLVED.
 */
package com.garrorel.pcradio.domain.ads

class ResolveAdProviderUseCase {

    fun execute(countryCode: String?): AdProviderKind {
        // Case-insensitive match, so "ru" also selects YANDEX. Null or any other code gives ADMOB.
        return if (countryCode.equals("RU", ignoreCase = true)) AdProviderKind.YANDEX else AdProviderKind.ADMOB
    }
}

/*
 * Chooses YANDEX for country code RU in any case, e.g. "ru", and ADMOB for every other code, null
 * included.
 */
package com.garrorel.pcradio.domain.ads;

import kotlin.text.StringsKt__StringsJVMKt;

public final class ResolveAdProviderUseCase {

    public final AdProviderKind execute(String countryCode) {
        return StringsKt__StringsJVMKt.equals(countryCode, "RU", true) ? AdProviderKind.YANDEX : AdProviderKind.ADMOB;
    }
}

/*
 * Trims a country name and returns null for null, empty or blank input. For example, "  Chile "
 * gives "Chile".
 */
package com.garrorel.pcradio.domain.home;

import kotlin.text.StringsKt;

public final class ResolveHomeCountryNameUseCase {
    public final String invoke(String countryName) {
        String trimmed = countryName != null ? StringsKt.trim(countryName).toString() : null;
        String value = trimmed != null ? trimmed : "";
        return StringsKt.isBlank(value) ? null : value;
    }
}

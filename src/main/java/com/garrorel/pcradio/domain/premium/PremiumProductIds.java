/*
 * Holds the fixed premium subscription product ids in one order, year first, then three months,
 * then month. They are shared through the single INSTANCE.
 */
package com.garrorel.pcradio.domain.premium;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class PremiumProductIds {
    public static final PremiumProductIds INSTANCE = new PremiumProductIds();

    public final List orderedIds() {
        return CollectionsKt.listOf(new String[]{"year_radio_subscribe", "3_months_radio_subscribe", "month_radio_subscribe"});
    }
}

/*
 * Declares suspending sources of station ids for navigation: favorites, history, recommendations
 * with an optional limit, and a numbered catalog page. It also reads the navigation source
 * settings.
 */
package com.garrorel.pcradio.domain.player;

import kotlin.coroutines.Continuation;

public interface StationNavigationRepository {

    Object getFavoriteStationIds(Continuation continuation);

    Object getHistoryStationIds(Continuation continuation);

    Object getRecommendedStationIds(Integer limit, Continuation continuation);

    Object getCatalogPage(int page, Continuation continuation);

    Object getNavigationSourceSettings(Continuation continuation);
}

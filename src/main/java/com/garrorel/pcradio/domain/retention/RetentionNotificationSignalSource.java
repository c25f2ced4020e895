/*
 * Declares four suspending signal lookups for retention notifications; three take a locale string,
 * while the resume-last-favorite signal takes none.
 */
package com.garrorel.pcradio.domain.retention;

import kotlin.coroutines.Continuation;

public interface RetentionNotificationSignalSource {

    Object getPersonalizedRecommendationSignal(String locale, Continuation continuation);

    Object getResumeLastFavoriteSignal(Continuation continuation);

    Object getFavoriteFilterSignals(String locale, Continuation continuation);

    Object getUserCountryNewStationsSignal(String locale, Continuation continuation);
}

/*
 * Declares suspending storage for retention notification state. It reads the state, records the
 * last app-open and listening times, and updates country and favorite-filter catalog snapshots. It
 * also marks notifications as sent or opened by trigger and key, and consumes a pending open
 * attribution.
 */
package com.garrorel.pcradio.domain.retention;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface RetentionNotificationRepository {

    Object getState(Continuation continuation);

    Object setLastAppOpenAtMs(long lastAppOpenAtMs, Continuation continuation);

    Object setLastListeningAtMs(long lastListeningAtMs, Continuation continuation);

    Object updateUserCountryCatalogSnapshot(int countryId, int currentCatalogStationsCount, long recordedAtMs, Continuation continuation);

    Object replaceFavoriteFilterCatalogSnapshots(List snapshots, Continuation continuation);

    /**
     * The time comes before the key here, while recordNotificationOpened takes the key before the
     * time.
     */
    Object markNotificationSent(RetentionNotificationTrigger trigger, long sentAtMs, String notificationKey, Continuation continuation);

    Object recordNotificationOpened(RetentionNotificationTrigger trigger, String notificationKey, long openedAtMs, Continuation continuation);

    Object consumePendingOpenAttribution(Continuation continuation);
}

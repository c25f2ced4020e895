/*
 * Retrofit interface that posts one station engagement event body to a fixed path and suspends
 * until a StationEngagementEventResponse arrives.
 */
package com.garrorel.pcradio.data.api;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface StationEngagementApi {

    @POST("/api/app/engagement/event/")
    Object sendStationEngagementEvent(
        @Body StationEngagementEventRequest body,
        Continuation<? super StationEngagementEventResponse> continuation
    );
}

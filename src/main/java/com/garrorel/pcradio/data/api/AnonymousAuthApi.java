/*
 * Retrofit interface for anonymous sessions: issuing, refreshing and logging out, each a POST that
 * suspends until its typed response arrives.
 */
package com.garrorel.pcradio.data.api;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AnonymousAuthApi {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL.
     */
    @POST("/api/app/auth/anonymous/")
    Object issueAnonymousSession(
        @Body AnonymousAuthRequest body,
        Continuation<? super AnonymousAuthResponse> continuation
    );

    @POST("/api/app/auth/refresh/")
    Object refreshAnonymousSession(
        @Body AnonymousRefreshRequest body,
        Continuation<? super AnonymousAuthResponse> continuation
    );

    /**
     * Logout sends the same AnonymousRefreshRequest body as refresh, but answers with
     * AnonymousLogoutResponse.
     */
    @POST("/api/app/auth/logout/")
    Object logoutAnonymousSession(
        @Body AnonymousRefreshRequest body,
        Continuation<? super AnonymousLogoutResponse> continuation
    );
}

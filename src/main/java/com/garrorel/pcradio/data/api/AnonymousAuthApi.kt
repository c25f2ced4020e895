/*
 * Retrofit contract for anonymous sessions: obtaining one, refreshing it and ending it, each a
 * suspending POST.
 */
package com.garrorel.pcradio.data.api

import retrofit2.http.Body
import retrofit2.http.POST

interface AnonymousAuthApi {

    /**
     * Paths start with a slash, so Retrofit resolves them from the host root and drops any base
     * URL path.
     */
    @POST("/api/app/auth/anonymous/")
    suspend fun issueAnonymousSession(@Body body: AnonymousAuthRequest): AnonymousAuthResponse

    /**
     * Refresh returns the same response type as issue, so one handler can store either result.
     */
    @POST("/api/app/auth/refresh/")
    suspend fun refreshAnonymousSession(@Body body: AnonymousRefreshRequest): AnonymousAuthResponse

    /**
     * Logout reuses the refresh request body type.
     */
    @POST("/api/app/auth/logout/")
    suspend fun logoutAnonymousSession(@Body body: AnonymousRefreshRequest): AnonymousLogoutResponse
}

/*
 * Retrofit contract for registered accounts. Register, login, both Google calls, refresh, logout
 * and password reset carry only a body, while every other call also sends the caller's
 * Authorization value. Most calls answer with the full session response, so a caller can update
 * its stored account state from nearly any result. Avatars take two steps, a preview and then an
 * apply. Favorites and collection each pair a read with a sync that returns the same shape.
 */
package com.garrorel.pcradio.data.api

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST

/**
 * Paths have no leading slash, so Retrofit appends them to the base URL path. The other API
 * interfaces use root-relative paths instead.
 */
interface AppAccountApi {

    /**
     * Register, login and the two Google calls all answer with a session, so every sign-in path
     * can end in the same handling.
     */
    @POST("api/app/account/register/")
    suspend fun register(
        @Body body: AccountRegisterRequest
    ): AccountSessionResponse

    @POST("api/app/account/login/")
    suspend fun login(
        @Body body: AccountLoginRequest
    ): AccountSessionResponse

    @POST("api/app/account/google/login/")
    suspend fun googleLogin(
        @Body body: AccountGoogleLoginRequest
    ): AccountSessionResponse

    /**
     * Differs from googleLogin only in its request body type, and both yield a session.
     */
    @POST("api/app/account/google/browser/exchange/")
    suspend fun exchangeGoogleBrowser(
        @Body body: AccountGoogleBrowserExchangeRequest
    ): AccountSessionResponse

    /**
     * Refresh and logout share one request body type but return different response types.
     */
    @POST("api/app/account/refresh/")
    suspend fun refresh(
        @Body body: AccountRefreshRequest
    ): AccountSessionResponse

    /**
     * Sends no Authorization header, so the request body alone carries what the server needs.
     */
    @POST("api/app/account/logout/")
    suspend fun logout(
        @Body body: AccountRefreshRequest
    ): AccountLogoutResponse

    /**
     * The Authorization value is sent exactly as passed, so callers must include any scheme
     * prefix. Retrofit omits the header when the value is null.
     */
    @GET("api/app/account/session/")
    suspend fun session(
        @Header("Authorization") accessToken: String?
    ): AccountSessionResponse

    /**
     * Read-only twin of updateProfile on the same path.
     */
    @GET("api/app/account/profile/")
    suspend fun profile(
        @Header("Authorization") accessToken: String?
    ): AccountSessionResponse

    /**
     * Shares its path with the GET above and, like it, returns the full session response.
     */
    @PATCH("api/app/account/profile/")
    suspend fun updateProfile(
        @Header("Authorization") accessToken: String?,
        @Body body: AccountProfileRequest
    ): AccountSessionResponse

    /**
     * Requires a password proof and returns a link ticket rather than a session.
     */
    @POST("api/app/account/google/link/start/")
    suspend fun beginGoogleLink(
        @Header("Authorization") accessToken: String?,
        @Body body: AccountPasswordProofRequest
    ): AccountGoogleLinkTicketResponse

    /**
     * Also requires a password proof, but returns the updated session.
     */
    @POST("api/app/account/google/unlink/")
    suspend fun unlinkGoogle(
        @Header("Authorization") accessToken: String?,
        @Body body: AccountPasswordProofRequest
    ): AccountSessionResponse

    /**
     * Authenticated like the profile calls and, unlike requestPasswordReset, answers with a
     * session.
     */
    @POST("api/app/account/password/change/")
    suspend fun changePassword(
        @Header("Authorization") accessToken: String?,
        @Body body: AccountPasswordChangeRequest
    ): AccountSessionResponse

    /**
     * Unauthenticated, like register and login, and returns only a status.
     */
    @POST("api/app/account/password-reset/request/")
    suspend fun requestPasswordReset(
        @Body body: AccountPasswordResetRequest
    ): AccountStatusResponse

    /**
     * Authenticated read with no body, answered by a dedicated styles response rather than a
     * session.
     */
    @GET("api/app/account/avatar/styles/")
    suspend fun avatarStyles(
        @Header("Authorization") accessToken: String?
    ): AccountAvatarStylesResponse

    /**
     * Returns a preview only. The avatar is kept by a separate applyAvatar call.
     */
    @POST("api/app/account/avatar/generated/preview/")
    suspend fun generateAvatar(
        @Header("Authorization") accessToken: String?,
        @Body body: AccountAvatarGenerateRequest
    ): AccountAvatarPreviewResponse

    /**
     * Answers with the whole session, so the new avatar reaches the caller's account state without
     * a separate profile read.
     */
    @POST("api/app/account/avatar/generated/")
    suspend fun applyAvatar(
        @Header("Authorization") accessToken: String?,
        @Body body: AccountAvatarApplyRequest
    ): AccountSessionResponse

    /**
     * A DELETE with no body, relying on the Authorization header alone.
     */
    @DELETE("api/app/account/avatar/")
    suspend fun resetAvatar(
        @Header("Authorization") accessToken: String?
    ): AccountSessionResponse

    /**
     * Favorites and collection have separate paths and response types, and neither call returns
     * the other's data.
     */
    @GET("api/app/account/favorites/")
    suspend fun favorites(
        @Header("Authorization") accessToken: String?
    ): AccountFavoritesResponse

    /**
     * Each sync call returns the same response type as its read, so callers can handle both alike.
     */
    @POST("api/app/account/favorites/sync/")
    suspend fun syncFavorites(
        @Header("Authorization") accessToken: String?,
        @Body body: AccountFavoritesSyncRequest
    ): AccountFavoritesResponse

    /**
     * Authenticated read of the collection, parallel to favorites above.
     */
    @GET("api/app/account/collection/")
    suspend fun collection(
        @Header("Authorization") accessToken: String?
    ): AccountCollectionResponse

    @POST("api/app/account/collection/sync/")
    suspend fun syncCollection(
        @Header("Authorization") accessToken: String?,
        @Body body: AccountCollectionSyncRequest
    ): AccountCollectionResponse
}

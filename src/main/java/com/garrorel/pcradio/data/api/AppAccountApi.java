/*
 * Retrofit interface for account endpoints: registration and login by password, Google token or
 * browser exchange, refresh and logout, profile reads and edits, Google linking, password change
 * and reset, generated avatars, and favorites and collection sync. Calls without an Authorization
 * header carry credentials or tokens in the body. The others take the access token as a header
 * string that Retrofit sends as given, so any scheme prefix must already be in it. Each method
 * suspends, and its Continuation type fixes the response class.
 */
package com.garrorel.pcradio.data.api;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;

public interface AppAccountApi {

    /**
     * These paths have no leading slash, so Retrofit appends them to the base URL's path. The
     * other API interfaces instead use absolute paths that replace it.
     */
    @POST("api/app/account/register/")
    Object register(
        @Body AccountRegisterRequest body,
        Continuation<? super AccountSessionResponse> continuation
    );

    @POST("api/app/account/login/")
    Object login(
        @Body AccountLoginRequest body,
        Continuation<? super AccountSessionResponse> continuation
    );

    @POST("api/app/account/google/login/")
    Object googleLogin(
        @Body AccountGoogleLoginRequest body,
        Continuation<? super AccountSessionResponse> continuation
    );

    @POST("api/app/account/google/browser/exchange/")
    Object exchangeGoogleBrowser(
        @Body AccountGoogleBrowserExchangeRequest body,
        Continuation<? super AccountSessionResponse> continuation
    );

    /**
     * Refresh and logout share AccountRefreshRequest, but logout answers with
     * AccountLogoutResponse instead of a session.
     */
    @POST(value = "api/app/account/refresh/")
    Object refresh(
        @Body AccountRefreshRequest body,
        Continuation<? super AccountSessionResponse> continuation
    );

    @POST(value = "api/app/account/logout/")
    Object logout(
        @Body AccountRefreshRequest body,
        Continuation<? super AccountLogoutResponse> continuation
    );

    /**
     * session and profile are both token-only GETs that answer with AccountSessionResponse.
     */
    @GET("api/app/account/session/")
    Object session(
        @Header("Authorization") String accessToken,
        Continuation<? super AccountSessionResponse> continuation
    );

    @GET("api/app/account/profile/")
    Object profile(
        @Header("Authorization") String accessToken,
        Continuation<? super AccountSessionResponse> continuation
    );

    /**
     * Uses the same path as the profile GET, so only the PATCH method and the body tell the two
     * apart.
     */
    @PATCH("api/app/account/profile/")
    Object updateProfile(
        @Header("Authorization") String accessToken,
        @Body AccountProfileRequest body,
        Continuation<? super AccountSessionResponse> continuation
    );

    /**
     * Needs a password proof and returns a link ticket rather than a session; unlinking sends the
     * same proof body type.
     */
    @POST("api/app/account/google/link/start/")
    Object beginGoogleLink(
        @Header("Authorization") String accessToken,
        @Body AccountPasswordProofRequest body,
        Continuation<? super AccountGoogleLinkTicketResponse> continuation
    );

    @POST("api/app/account/google/unlink/")
    Object unlinkGoogle(
        @Header("Authorization") String accessToken,
        @Body AccountPasswordProofRequest body,
        Continuation<? super AccountSessionResponse> continuation
    );

    @POST("api/app/account/password/change/")
    Object changePassword(
        @Header("Authorization") String accessToken,
        @Body AccountPasswordChangeRequest body,
        Continuation<? super AccountSessionResponse> continuation
    );

    /**
     * Sends no token and gets back only a status response.
     */
    @POST("api/app/account/password-reset/request/")
    Object requestPasswordReset(
        @Body AccountPasswordResetRequest body,
        Continuation<? super AccountStatusResponse> continuation
    );

    /**
     * Lists avatar styles. The preview call returns an AccountAvatarPreviewResponse, while
     * applying or deleting the avatar returns AccountSessionResponse.
     */
    @GET("api/app/account/avatar/styles/")
    Object avatarStyles(
        @Header("Authorization") String accessToken,
        Continuation<? super AccountAvatarStylesResponse> continuation
    );

    @POST("api/app/account/avatar/generated/preview/")
    Object generateAvatar(
        @Header("Authorization") String accessToken,
        @Body AccountAvatarGenerateRequest body,
        Continuation<? super AccountAvatarPreviewResponse> continuation
    );

    @POST("api/app/account/avatar/generated/")
    Object applyAvatar(
        @Header("Authorization") String accessToken,
        @Body AccountAvatarApplyRequest body,
        Continuation<? super AccountSessionResponse> continuation
    );

    @DELETE("api/app/account/avatar/")
    Object resetAvatar(
        @Header("Authorization") String accessToken,
        Continuation<? super AccountSessionResponse> continuation
    );

    /**
     * The favorites GET and the sync POST share AccountFavoritesResponse, so a sync reply has the
     * same shape as a fresh fetch.
     */
    @GET("api/app/account/favorites/")
    Object favorites(
        @Header("Authorization") String accessToken,
        Continuation<? super AccountFavoritesResponse> continuation
    );

    @POST("api/app/account/favorites/sync/")
    Object syncFavorites(
        @Header("Authorization") String accessToken,
        @Body AccountFavoritesSyncRequest body,
        Continuation<? super AccountFavoritesResponse> continuation
    );

    /**
     * The collection GET and the sync POST likewise share AccountCollectionResponse.
     */
    @GET("api/app/account/collection/")
    Object collection(
        @Header("Authorization") String accessToken,
        Continuation<? super AccountCollectionResponse> continuation
    );

    @POST("api/app/account/collection/sync/")
    Object syncCollection(
        @Header("Authorization") String accessToken,
        @Body AccountCollectionSyncRequest body,
        Continuation<? super AccountCollectionResponse> continuation
    );
}

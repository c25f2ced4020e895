/*
 * Two ways to post a user station submission to the same endpoint: a multipart form that can carry
 * an image, or a JSON body. Both return Retrofit's raw Response, so the caller checks the status
 * and error body.
 */
package com.garrorel.pcradio.data.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface UserStationSubmissionApi {
    /**
     * Callers wrap each text field in a RequestBody; null parts are left out, and the image part
     * carries its own name and file data.
     */
    @Multipart
    @POST("/api/app/stations/submissions/")
    suspend fun submitUserStationForModerationMultipart(
        @Part("name") name: RequestBody,
        @Part("stream_url") streamUrl: RequestBody,
        @Part("genre_ids") genreIds: RequestBody? = null,
        @Part("country") country: RequestBody? = null,
        @Part("region") region: RequestBody? = null,
        @Part("city") city: RequestBody? = null,
        @Part("description") description: RequestBody? = null,
        @Part("website") website: RequestBody? = null,
        @Part image: MultipartBody.Part? = null
    ): Response<UserStationSubmissionResponse>

    /**
     * Same endpoint without an image, sending UserStationSubmissionRequest as the body.
     */
    @POST("/api/app/stations/submissions/")
    suspend fun submitUserStationForModerationJson(
        @Body request: UserStationSubmissionRequest
    ): Response<UserStationSubmissionResponse>
}

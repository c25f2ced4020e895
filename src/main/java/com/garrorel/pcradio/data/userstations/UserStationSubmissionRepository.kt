package com.garrorel.pcradio.data.userstations

import com.garrorel.pcradio.data.api.UserStationSubmissionApi
import com.garrorel.pcradio.data.api.UserStationSubmissionRequest
import com.garrorel.pcradio.data.dto.UserStationDto
import com.garrorel.pcradio.data.dto.genreRefs
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sends a user-submitted station to the moderation API. The logo lookup is passed in as a
 * function, and the internal constructor binds it to UserStationLogoStore.resolveLogoFile.
 */
class UserStationSubmissionRepository(
    private val api: UserStationSubmissionApi,
    private val resolveLogoFile: (String?) -> File?
) {
    internal constructor(api: UserStationSubmissionApi, logoStore: UserStationLogoStore) : this(
        api = api,
        resolveLogoFile = logoStore::resolveLogoFile
    )

    /**
     * Sends a JSON request when no logo file resolves and a multipart request when one does. Any
     * non-success response becomes a UserStationSubmissionException, carrying the HTTP status and
     * the error code parsed from the body.
     */
    suspend fun submitForModeration(station: UserStationDto) {
        // Normalises the fields once, so both request shapes get the same trimmed and filtered
        // values.
        val fields = SubmissionFields.from(station)
        // The logo is resolved and validated before any network call, so an invalid logo fails
        // without contacting the server.
        val logoPart = logoPart(station.logoFileName)
        val response = if (logoPart == null) {
            api.submitUserStationForModerationJson(fields.toJsonRequest())
        } else {
            // The genre list is joined with commas, so [3, 7] becomes "3,7". An empty list joins
            // to "", which optionalTextPart drops.
            api.submitUserStationForModerationMultipart(
                name = fields.name.textPart(),
                streamUrl = fields.streamUrl.textPart(),
                genreIds = fields.genreIds.joinToString(",").optionalTextPart(),
                country = fields.countryId?.toString().optionalTextPart(),
                region = fields.regionId?.toString().optionalTextPart(),
                city = fields.cityId?.toString().optionalTextPart(),
                description = fields.description.optionalTextPart(),
                website = fields.website.optionalTextPart(),
                image = logoPart
            )
        }
        if (!response.isSuccessful) {
            // The code is null when there is no error body or the body has no "code" string field.
            val code = response.errorBody()
                ?.string()
                ?.let { parseSubmissionErrorCode(it) }
            throw UserStationSubmissionException(response.code(), code)
        }
    }

    /**
     * Returns null when no file resolves for the name. The file is sent as the "logo" form field
     * and always declared as image/png.
     */
    private fun logoPart(logoFileName: String?) = resolveLogoFile(logoFileName)?.let { file ->
        val issue = UserStationLogoPolicy.validateFile(file)
        if (issue != null) {
            throw UserStationLogoValidationException(issue)
        }
        MultipartBody.Part.createFormData(
            "logo",
            file.name,
            file.asRequestBody(LOGO_MEDIA_TYPE)
        )
    }

    private data class SubmissionFields(
        val name: String,
        val streamUrl: String,
        val genreIds: List<Int>,
        val countryId: Int?,
        val regionId: Int?,
        val cityId: Int?,
        val description: String?,
        val website: String?
    ) {
        /**
         * An empty genre list is sent as null, matching the multipart path, which leaves out an
         * empty genre part.
         */
        fun toJsonRequest() = UserStationSubmissionRequest(
            name = name,
            streamUrl = streamUrl,
            genreIds = genreIds.takeIf { it.isNotEmpty() },
            countryId = countryId,
            regionId = regionId,
            cityId = cityId,
            description = description,
            website = website
        )

        companion object {
            // Keeps only the first 10 genres and turns ids that are zero or negative into null.
            // For example, countryId 0 gives null. Blank descriptions and website URLs also become
            // null.
            fun from(station: UserStationDto) = SubmissionFields(
                name = station.name.trim(),
                streamUrl = station.streamUrl.trim(),
                genreIds = station.genreRefs().take(10).map { it.id },
                countryId = station.countryId?.takeIf { it > 0 },
                regionId = station.regionId?.takeIf { it > 0 },
                cityId = station.cityId?.takeIf { it > 0 },
                description = station.description.trim().ifBlank { null },
                website = station.websiteUrl?.trim()?.takeIf { it.isNotBlank() }
            )
        }
    }

    private fun String.textPart() = trim().toRequestBody(TEXT_MEDIA_TYPE)
    /**
     * A null value, or one that is blank after trimming, gives null, so that multipart parameter
     * carries no part.
     */
    private fun String?.optionalTextPart() = this?.trim()?.ifBlank { null }?.textPart()

    companion object {
        private val TEXT_MEDIA_TYPE = "text/plain".toMediaType()
        private val LOGO_MEDIA_TYPE = "image/png".toMediaType()

        // Extracts the value of the "code" field from a JSON error body.
        fun parseSubmissionErrorCode(errorBody: String): String? =
            Regex(""""code"\s*:\s*"([^"]+)"""").find(errorBody)?.groupValues?.getOrNull(1)
    }
}

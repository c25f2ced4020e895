/*
 * Gson body holding a list of genre ids under the JSON key ids.
 */
package com.garrorel.pcradio.data.api

data class GenresByIdsRequest(
    val ids: List<Int>
)

/*
 * Holds a single non-null country name and nothing else.
 */
package com.garrorel.pcradio.data.api

data class CountryNameResponse(
    val name: String
)

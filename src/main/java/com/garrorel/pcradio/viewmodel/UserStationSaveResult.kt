package com.garrorel.pcradio.viewmodel

/**
 * Whether the station stayed saved on the device, with the catalog submission result when one was
 * made.
 */
data class UserStationSaveResult(
    val savedLocally: Boolean,
    val catalogSubmissionResult: UserStationCatalogSubmissionResult?,
)

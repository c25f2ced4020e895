/*
 * Three outcomes; a rejected duplicate is reported apart from other failures.
 */
package com.garrorel.pcradio.viewmodel

/**
 * Outcome of sending a new user station to the catalog for moderation.
 */
enum class UserStationCatalogSubmissionResult {
    Submitted,
    Duplicate,
    Failed,
}

/*
 * Counts of granted and missing permissions out of the total; no relation between the three is
 * checked.
 */
package com.garrorel.pcradio.domain.permissions

data class PermissionsSummary(
    val grantedCount: Int,
    val totalCount: Int,
    val missingCount: Int
)

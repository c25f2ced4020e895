/*
 * Summarizes permission states into granted, total and missing counts, one per permission type.
 */
package com.garrorel.pcradio.domain.permissions

class BuildPermissionsSummaryUseCase {
    operator fun invoke(states: List<AppPermissionState>): PermissionsSummary {
        // distinctBy keeps each type's first state, so later duplicates never count.
        val uniqueStates = states.distinctBy { it.type }
        val total = uniqueStates.size
        val granted = uniqueStates.count { it.isGranted }.coerceAtLeast(0).coerceAtMost(total)

        return PermissionsSummary(
            grantedCount = granted,
            totalCount = total,
            missingCount = (total - granted).coerceAtLeast(0)
        )
    }
}

/*
 * Holds an immutable tally of granted, missing and total permissions, with value equality over all
 * three counts.
 */
package com.garrorel.pcradio.domain.permissions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PermissionsSummary {
    public final int grantedCount;
    public final int missingCount;
    public final int totalCount;

    /**
     * The parameters come in the order granted, total, missing, which differs from the field
     * order. Nothing checks that granted plus missing equals total, or that any count is
     * non-negative.
     */
    public PermissionsSummary(int grantedCount, int totalCount, int missingCount) {
        this.grantedCount = grantedCount;
        this.totalCount = totalCount;
        this.missingCount = missingCount;
    }

    public final int getGrantedCount() {
        return this.grantedCount;
    }

    public final int getTotalCount() {
        return this.totalCount;
    }

    public final int getMissingCount() {
        return this.missingCount;
    }

    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PermissionsSummary)) {
            return false;
        }
        PermissionsSummary permissionsSummary = (PermissionsSummary) obj;
        return this.grantedCount == permissionsSummary.grantedCount && this.totalCount == permissionsSummary.totalCount && this.missingCount == permissionsSummary.missingCount;
    }

    public int hashCode() {
        // Combines the counts in constructor order with multiplier 31; for example, granted 2,
        // total 5, missing 3 gives (2*31+5)*31+3 = 2080.
        return (((this.grantedCount * 31) + this.totalCount) * 31) + this.missingCount;
    }

    @NotNull
    public String toString() {
        return "PermissionsSummary(grantedCount=" + this.grantedCount + ", totalCount=" + this.totalCount + ", missingCount=" + this.missingCount + ")";
    }
}

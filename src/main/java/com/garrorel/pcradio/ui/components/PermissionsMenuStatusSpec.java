/*
 * An immutable pair of counts, granted and total, compared by value so that equal counts make
 * equal specs.
 */
package com.garrorel.pcradio.ui.components;

public final class PermissionsMenuStatusSpec {
    public final int grantedCount;
    public final int totalCount;

    /**
     * Nothing is checked here: negative counts, or a granted count above the total, are stored as
     * given.
     */
    public PermissionsMenuStatusSpec(int grantedCount, int totalCount) {
        super();
        this.grantedCount = grantedCount;
        this.totalCount = totalCount;
       }

    public final int getGrantedCount() {
        return this.grantedCount;
       }

    public final int getTotalCount() {
        return this.totalCount;
       }

    @Override
    public int hashCode() {
        // Combines the counts as granted * 31 + total; for example, 2 granted of 5 gives 67.
        return this.grantedCount * 31 + this.totalCount;
       }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
           }
        if (!(other instanceof PermissionsMenuStatusSpec)) {
            return false;
           }
        PermissionsMenuStatusSpec spec = (PermissionsMenuStatusSpec) other;
        if (this.grantedCount != spec.grantedCount) {
            return false;
           }
        return this.totalCount == spec.totalCount;
       }

    @Override
    public String toString() {
        // Renders, for example, PermissionsMenuStatusSpec(grantedCount=2, totalCount=5).
        return "PermissionsMenuStatusSpec(grantedCount=" + this.grantedCount + ", totalCount=" + this.totalCount + ")";
       }
}

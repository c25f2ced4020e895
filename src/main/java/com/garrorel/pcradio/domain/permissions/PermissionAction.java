/*
 * Names the follow-up steps the app can take toward a permission: opening notification settings,
 * or requesting exact alarms, exemption from battery optimizations, or notifications. Each kind is
 * stateless and exposes one shared INSTANCE. Each compares equal to any instance of its own class,
 * returns a fixed hash, and gives its own name from toString.
 * ResolveNotificationPermissionActionUseCase in this package picks either OpenNotificationSettings
 * or RequestNotifications, or returns null when neither applies.
 */
package com.garrorel.pcradio.domain.permissions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PermissionAction {
    public static final class OpenNotificationSettings implements PermissionAction {
        /**
         * ResolveNotificationPermissionActionUseCase returns this when the permission is blocked
         * and no request was attempted. It also returns it when the permission is missing but not
         * blocked, a request was already attempted, and a rationale should be shown.
         */
        public static final OpenNotificationSettings INSTANCE = new OpenNotificationSettings();

        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            return obj instanceof OpenNotificationSettings;
        }

        public int hashCode() {
            // A constant hash is valid here because equals treats every instance as the same
            // value.
            return 1562095758;
        }

        @NotNull
        public String toString() {
            return "OpenNotificationSettings";
        }
    }

    public static final class RequestExactAlarms implements PermissionAction {
        /**
         * Equality and hashing follow the same by-class pattern as the other kinds.
         */
        public static final RequestExactAlarms INSTANCE = new RequestExactAlarms();

        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            return obj instanceof RequestExactAlarms;
        }

        public int hashCode() {
            return -1390369912;
        }

        @NotNull
        public String toString() {
            return "RequestExactAlarms";
        }
    }

    public static final class RequestIgnoreBatteryOptimizations implements PermissionAction {
        public static final RequestIgnoreBatteryOptimizations INSTANCE = new RequestIgnoreBatteryOptimizations();

        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            return obj instanceof RequestIgnoreBatteryOptimizations;
        }

        public int hashCode() {
            return -793412028;
        }

        @NotNull
        public String toString() {
            return "RequestIgnoreBatteryOptimizations";
        }
    }

    /**
     * ResolveNotificationPermissionActionUseCase returns this only when the permission is missing
     * and not blocked, and either no request was attempted or no rationale should be shown.
     */
    public static final class RequestNotifications implements PermissionAction {
        public static final RequestNotifications INSTANCE = new RequestNotifications();

        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            return obj instanceof RequestNotifications;
        }

        public int hashCode() {
            return 252145295;
        }

        @NotNull
        public String toString() {
            return "RequestNotifications";
        }
    }
}

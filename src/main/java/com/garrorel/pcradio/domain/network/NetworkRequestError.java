/*
 * Models the ways a network request can fail as four kinds: ClientError and ServerError carry a
 * numeric code, while NoConnection and Unknown carry no data. The code-bearing kinds compare by
 * value, so two ClientError objects built with code 7 are equal. The stateless kinds each expose
 * one shared INSTANCE, but equality is by class, so any other instance of the same kind also
 * counts as equal.
 */
package com.garrorel.pcradio.domain.network;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NetworkRequestError {
    public static final class ClientError implements NetworkRequestError {
        public final int code;

        public ClientError(int code) {
            this.code = code;
        }

        /**
         * The class check keeps ClientError(7) from matching ServerError(7), even though both
         * compare only the code.
         */
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ClientError)) {
                return false;
            }
            return this.code == ((ClientError) obj).code;
        }

        public int hashCode() {
            // Returning the code itself keeps the hash consistent with equals, which compares
            // nothing else.
            return this.code;
        }

        @NotNull
        public String toString() {
            return "ClientError(code=" + this.code + ")";
        }
    }

    public static final class NoConnection implements NetworkRequestError {
        /**
         * Shared instance; equals uses instanceof, so a separately constructed NoConnection still
         * compares equal to it.
         */
        public static final NoConnection INSTANCE = new NoConnection();

        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            return obj instanceof NoConnection;
        }

        public int hashCode() {
            // A fixed hash is valid because equals treats every NoConnection as the same value.
            return 307312047;
        }

        @NotNull
        public String toString() {
            return "NoConnection";
        }
    }

    public static final class ServerError implements NetworkRequestError {
        public final int code;

        public ServerError(int code) {
            this.code = code;
        }

        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ServerError)) {
                return false;
            }
            // Same rule as ClientError: equal only to another ServerError with the same code.
            return this.code == ((ServerError) obj).code;
        }

        public int hashCode() {
            return this.code;
        }

        @NotNull
        public String toString() {
            return "ServerError(code=" + this.code + ")";
        }
    }

    public static final class Unknown implements NetworkRequestError {
        /**
         * Shared instance for the catch-all case; like NoConnection, equality is by class, not by
         * identity.
         */
        public static final Unknown INSTANCE = new Unknown();

        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            return obj instanceof Unknown;
        }

        public int hashCode() {
            return 1466942490;
        }

        @NotNull
        public String toString() {
            return "Unknown";
        }
    }
}

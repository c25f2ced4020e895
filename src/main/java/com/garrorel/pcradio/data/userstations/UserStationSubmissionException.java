/*
 * Unchecked exception for a failed user station moderation submission, carrying the HTTP status
 * and a server error code; the message names only the status.
 */
package com.garrorel.pcradio.data.userstations;

public final class UserStationSubmissionException extends RuntimeException {
    public final int statusCode;
    public final String errorCode;

    public UserStationSubmissionException(int statusCode, String errorCode) {
        super("User station moderation submission failed with HTTP " + statusCode);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }

    public final int getStatusCode() {
        return this.statusCode;
    }

    public final String getErrorCode() {
        return this.errorCode;
    }
}

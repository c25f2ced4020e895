/*
 * Pairs the native stream handle with an error code from one stream-creation attempt, and judges
 * success by the handle alone.
 */
package com.garrorel.pcradio.player.bass;

public final class BassStreamCreateResult {
    public final int errorCode;
    public final int streamHandle;

    public BassStreamCreateResult(int streamHandle, int errorCode) {
        this.streamHandle = streamHandle;
        this.errorCode = errorCode;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public final int getStreamHandle() {
        return this.streamHandle;
    }

    /**
     * A zero handle means failure. errorCode is not consulted, so any non-zero handle counts as
     * success whatever errorCode holds.
     */
    public final boolean isSuccess() {
        return this.streamHandle != 0;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BassStreamCreateResult)) {
            return false;
        }
        BassStreamCreateResult bassStreamCreateResult = (BassStreamCreateResult) other;
        return this.streamHandle == bassStreamCreateResult.streamHandle && this.errorCode == bassStreamCreateResult.errorCode;
    }

    public int hashCode() {
        // Handle times 31 plus error code, and int overflow simply wraps. For example, handle 2
        // with error 5 gives 67.
        return (this.streamHandle * 31) + this.errorCode;
    }

    public String toString() {
        return "BassStreamCreateResult(streamHandle=" + this.streamHandle + ", errorCode=" + this.errorCode + ")";
    }
}

/*
 * Immutable value describing how Bluetooth audio output changed between two checks: whether it was
 * present before, whether it is present now, and whether a connect or a disconnect took place.
 * Equality, hash and text form cover all four flags, so two instances match only when every flag
 * agrees.
 */
package com.garrorel.pcradio.domain.player;

public final class BluetoothOutputChange {
    public final boolean hadBluetoothOutput;
    public final boolean hasBluetoothOutput;
    public final boolean didConnect;
    public final boolean didDisconnect;
    /**
     * Stores the four flags exactly as passed. didConnect and didDisconnect are not derived from
     * the two output flags here, so the caller decides how they relate.
     */
    public BluetoothOutputChange(
            boolean hadBluetoothOutput,
            boolean hasBluetoothOutput,
            boolean didConnect,
            boolean didDisconnect
    ) {
        this.hadBluetoothOutput = hadBluetoothOutput;
        this.hasBluetoothOutput = hasBluetoothOutput;
        this.didConnect = didConnect;
        this.didDisconnect = didDisconnect;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof BluetoothOutputChange)) return false;
        BluetoothOutputChange that = (BluetoothOutputChange) other;
        if (this.hadBluetoothOutput != that.hadBluetoothOutput) return false;
        if (this.hasBluetoothOutput != that.hasBluetoothOutput) return false;
        if (this.didConnect != that.didConnect) return false;
        return this.didDisconnect == that.didDisconnect;
    }

    public final boolean getDidConnect() {
        return this.didConnect;
    }

    public final boolean getDidDisconnect() {
        return this.didDisconnect;
    }

    /**
     * Folds the flags in field order with multiplier 31, over the same fields equals compares, so
     * equal instances hash alike.
     */
    @Override
    public int hashCode() {
        int result = Boolean.hashCode(this.hadBluetoothOutput);
        result = result * 31 + Boolean.hashCode(this.hasBluetoothOutput);
        result = result * 31 + Boolean.hashCode(this.didConnect);
        result = result * 31 + Boolean.hashCode(this.didDisconnect);
        return result;
    }

    @Override
    public String toString() {
        return "BluetoothOutputChange(hadBluetoothOutput=" + this.hadBluetoothOutput
                + ", hasBluetoothOutput=" + this.hasBluetoothOutput
                + ", didConnect=" + this.didConnect
                + ", didDisconnect=" + this.didDisconnect + ")";
    }

}

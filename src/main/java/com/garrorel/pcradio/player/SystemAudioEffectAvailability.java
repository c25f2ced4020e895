/*
 * Immutable value type recording support for four audio effects: equalizer, bass boost, loudness
 * and compressor. Equality, hash and string form cover all four flags, so two snapshots with the
 * same support compare equal.
 */
package com.garrorel.pcradio.player;

public final class SystemAudioEffectAvailability {
    public final boolean isBassBoostSupported;
    public final boolean isCompressorSupported;
    public final boolean isEqualizerSupported;
    public final boolean isLoudnessSupported;

    /**
     * The parameter order is equalizer, bass boost, loudness, compressor, which differs from the
     * order the fields are declared in, so positional callers must follow the constructor order.
     */
    public SystemAudioEffectAvailability(boolean isEqualizerSupported, boolean isBassBoostSupported, boolean isLoudnessSupported, boolean isCompressorSupported) {
        this.isEqualizerSupported = isEqualizerSupported;
        this.isBassBoostSupported = isBassBoostSupported;
        this.isLoudnessSupported = isLoudnessSupported;
        this.isCompressorSupported = isCompressorSupported;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SystemAudioEffectAvailability)) {
            return false;
        }
        SystemAudioEffectAvailability systemAudioEffectAvailability = (SystemAudioEffectAvailability) other;
        // Every flag takes part in the comparison, so a difference in any one effect makes the
        // objects unequal.
        return this.isEqualizerSupported == systemAudioEffectAvailability.isEqualizerSupported && this.isBassBoostSupported == systemAudioEffectAvailability.isBassBoostSupported && this.isLoudnessSupported == systemAudioEffectAvailability.isLoudnessSupported && this.isCompressorSupported == systemAudioEffectAvailability.isCompressorSupported;
    }

    public int hashCode() {
        // Combines the flags in constructor order with multiplier 31, so equal objects always hash
        // alike. Moving one true value to a different flag changes the weight it gets and usually
        // the hash.
        return (((((Boolean.hashCode(this.isEqualizerSupported) * 31) + Boolean.hashCode(this.isBassBoostSupported)) * 31) + Boolean.hashCode(this.isLoudnessSupported)) * 31) + Boolean.hashCode(this.isCompressorSupported);
    }

    public final boolean isBassBoostSupported() {
        return this.isBassBoostSupported;
    }

    public final boolean isCompressorSupported() {
        return this.isCompressorSupported;
    }

    public final boolean isEqualizerSupported() {
        return this.isEqualizerSupported;
    }

    public final boolean isLoudnessSupported() {
        return this.isLoudnessSupported;
    }

    public String toString() {
        return "SystemAudioEffectAvailability(isEqualizerSupported=" + this.isEqualizerSupported + ", isBassBoostSupported=" + this.isBassBoostSupported + ", isLoudnessSupported=" + this.isLoudnessSupported + ", isCompressorSupported=" + this.isCompressorSupported + ")";
    }
}

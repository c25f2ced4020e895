/*
 * Immutable description of an AES-GCM-SIV key by its byte size and variant. Equality is
 * value-based, so two instances with the same size and variant are interchangeable as map keys.
 */
package ads;

import java.util.Objects;

import strings.BuilderEnds;
import text.StringBuilders;

public final class AesGcmSivParameters extends KeyParameters {
    public final int keySize;
    public final AesGcmSivVariant variant;

    public AesGcmSivParameters(int keySize, AesGcmSivVariant variant) {
        this.keySize = keySize;
        this.variant = variant;
    }

    /**
     * A key ID is required for any variant other than NO_PREFIX, a null variant included.
     */
    @Override
    public final boolean hasIdRequirement() {
        return this.variant != AesGcmSivVariant.NO_PREFIX;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal = false;
        if (!(obj instanceof AesGcmSivParameters)) {
            return equal;
        }
        AesGcmSivParameters other = (AesGcmSivParameters) obj;
        if (other.keySize == this.keySize && other.variant == this.variant) {
            equal = true;
        }
        return equal;
    }

    /**
     * Hashes the class object together with both fields, which are exactly the two that equals
     * compares.
     */
    @Override
    public final int hashCode() {
        return Objects.hash(new Object[]{AesGcmSivParameters.class, Integer.valueOf(this.keySize), this.variant});
    }

    @Override
    public final String toString() {
        return BuilderEnds.appendAndBuild(StringBuilders.start("AesGcmSiv Parameters (variant: ", String.valueOf(this.variant), ", "), this.keySize, "-byte key)");
    }
}

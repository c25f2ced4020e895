/*
 * Holds AES-GCM encryption parameters, a key size in bytes and a variant, with value-based
 * equality, hashing and a readable description.
 */
package ads;

import strings.Concat;
import text.Joiner;

import java.util.Objects;

public final class AesGcmParameters extends EncryptionParameters {
    public final GcmVariant variant;
    public final int keySize;

    public AesGcmParameters(int keySizeBytes, GcmVariant variant) {
        this.keySize = keySizeBytes;
        this.variant = variant;
    }

    @Override
    public final boolean hasVariant() {
        return this.variant != GcmVariant.NONE;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof AesGcmParameters)) {
            return false;
        }
        AesGcmParameters other = (AesGcmParameters) o;
        // Variants are compared by identity, so equal objects must hold the same constant.
        return other.keySize == this.keySize && other.variant == this.variant;
    }

    @Override
    public final int hashCode() {
        // The constants 12 and 16 match the IV and tag sizes named in toString; they are the same
        // for every instance, so equal objects still hash alike.
        return Objects.hash(AesGcmParameters.class, Integer.valueOf(this.keySize), 12, 16, this.variant);
    }

    @Override
    public final String toString() {
        return Joiner.finish(Concat.begin("AesGcm Parameters (variant: ", String.valueOf(this.variant), ", 12-byte IV, 16-byte tag, and "),
                this.keySize, "-byte key)");
    }
}

/*
 * Converts between prefix-type enum values and ChaCha20-Poly1305 variants. It also holds the four
 * serializers for that key type, each built from an indexed function and bound to either a class
 * or the key's type URL.
 */
package ads;

import functions.IndexedFunction;

import java.security.GeneralSecurityException;

public abstract class OutputPrefixUtil {
    public static final ParamsWriter PARAMETERS_WRITER;
    public static final ParamsReader PARAMETERS_READER;
    public static final KeyWriter KEY_WRITER;
    public static final KeyReader KEY_READER;

    static {
        TypeUrlBytes typeUrl = TypeUrls.toBytes("type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key");
        PARAMETERS_WRITER = new ParamsWriter(new IndexedFunction(10), ChaChaPolyParameters.class);
        PARAMETERS_READER = new ParamsReader(new IndexedFunction(11), typeUrl);
        KEY_WRITER = new KeyWriter(new IndexedFunction(12), ChaChaPolyKey.class);
        KEY_READER = new KeyReader(new IndexedFunction(13), typeUrl);
    }

    public static ChaChaPolyVariant fromProto(PrefixType prefixType) throws GeneralSecurityException {
        // Maps by ordinal: 1 to TINK, 2 and 4 both to CRUNCHY, and 3 to NO_PREFIX. Any other
        // ordinal throws, quoting the value from getNumber().
        switch (prefixType.ordinal()) {
            case 1:
                return ChaChaPolyVariant.TINK;
            case 2:
            case 4:
                return ChaChaPolyVariant.CRUNCHY;
            case 3:
                return ChaChaPolyVariant.NO_PREFIX;
            default:
                throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
        }
    }

    public static PrefixType toProto(ChaChaPolyVariant variant) throws GeneralSecurityException {
        // Both fromProto ordinals that yield CRUNCHY come back as PrefixType.CRUNCHY, and
        // NO_PREFIX becomes RAW.
        if (ChaChaPolyVariant.TINK.equals(variant)) {
            return PrefixType.TINK;
        } else if (ChaChaPolyVariant.CRUNCHY.equals(variant)) {
            return PrefixType.CRUNCHY;
        } else {
            if (!ChaChaPolyVariant.NO_PREFIX.equals(variant)) {
                throw new GeneralSecurityException("Unable to serialize variant: ".concat(variant.name));
            }
            return PrefixType.RAW;
        }
    }
}

/*
 * Registers the AES-EAX key type by building four static entries when the class loads: a key
 * manager, a key template manager, a key serializer and a template serializer. It also converts
 * key prefix types to EAX variants and back. The two template entries share one encoded type URL.
 * The manager and key serializer entries are each tied to a class instead. Both conversions throw
 * GeneralSecurityException for any value they do not map.
 */
package ads;

import functions.SerializationFunction;
import messages.MessageText;

import java.security.GeneralSecurityException;

public abstract class AesEaxRegistry {

    public static final TemplateSerializerEntry keyTemplateSerializer;
    public static final KeySerializerEntry keySerializer;
    public static final KeyManagerEntry keyManager;
    public static final KeyTemplateEntry keyTemplateManager;

    static {
        // The encoded type URL is built once and handed to both template entries, so it must exist
        // before they are constructed.
        EncodedTypeUrl typeUrl = TypeUrls.toBytes("type.googleapis.com/google.crypto.tink.AesEaxKey");
        KeyFunction managerFunction = new KeyFunction(28);
        keyManager = new KeyManagerEntry(managerFunction, AesEaxSettings.class);
        KeyFunction templateFunction = new KeyFunction(29);
        keyTemplateManager = new KeyTemplateEntry(templateFunction, typeUrl);
        SerializationFunction serializerFunction = new SerializationFunction(0);
        keySerializer = new KeySerializerEntry(serializerFunction, AesEaxKeyData.class);
        SerializationFunction templateSerializerFunction = new SerializationFunction(1);
        keyTemplateSerializer = new TemplateSerializerEntry(templateSerializerFunction, typeUrl);
    }

    // Ordinals 2 and 4 both map to the CRUNCHY variant.
    public static EaxVariant toVariant(KeyPrefixType prefixType) throws GeneralSecurityException {
        int ordinal = prefixType.ordinal();
        // Ordinal 1 gives TINK and ordinal 3 gives RAW; any other unmapped ordinal, such as 0,
        // falls through to the exception.
        if (ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal == 3) {
                    return EaxVariant.RAW;
                }
                if (ordinal != 4) {
                    throw new GeneralSecurityException(MessageText.withNumber("Unable to parse OutputPrefixType: ", prefixType.getNumber()));
                }
            }
            return EaxVariant.CRUNCHY;
        }
        return EaxVariant.TINK;
    }

    public static KeyPrefixType toOutputPrefixType(EaxVariant variant) throws GeneralSecurityException {
        boolean equals = EaxVariant.TINK.equals(variant);
        KeyPrefixType prefixType = KeyPrefixType.TINK;
        if (!equals) {
            if (EaxVariant.CRUNCHY.equals(variant)) {
                return KeyPrefixType.CRUNCHY;
            }
            if (EaxVariant.RAW.equals(variant)) {
                return KeyPrefixType.RAW;
            }
            // A null variant also ends here, because equals on an enum constant returns false for
            // null.
            throw new GeneralSecurityException("Unable to serialize variant: ".concat(String.valueOf(variant)));
        }
        return prefixType;
    }
}

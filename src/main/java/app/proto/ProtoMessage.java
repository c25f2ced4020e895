/*
 * Holds one shared default message, registered with MessageBase at class load, and answers
 * numbered dispatch requests with a constant byte, schema info, a fresh instance, a builder
 * factory or the shared instance.
 */
package app.proto;

import app.convert.EnumListConverter;

public final class ProtoMessage extends MessageBase {

    private static final ListConverter ITEMS_CONVERTER = new EnumListConverter(null);
    private static final ProtoMessage DEFAULT_INSTANCE = new ProtoMessage();
    private int bitField;
    private int kind_;
    private boolean primaryFlag_;
    private boolean secondaryFlag_;
    private String name_ = "";
    private ProtoList items_ = EmptyProtoList.EMPTY;
    private ProtoMap fields_ = EmptyProtoMap.EMPTY;
    private UnknownFields extensions_;

    static {
        // Runs after DEFAULT_INSTANCE is assigned, since static initializers execute in textual
        // order, so a non-null instance is registered.
        MessageBase.registerDefaultInstance(ProtoMessage.class, DEFAULT_INSTANCE);
    }

    public static ProtoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Handles the generated-message operation selected by method.
    @Override
    public final Object dispatchMethod(int method) {
        ProtoMessage instance;
        // Request numbers are shifted down by one, so method 1 hits case 0; method 2 and numbers
        // outside 1 to 6 return null.
        switch (method - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 1:
            default:
                return null;
            case 2:
                Object[] objects = {"", "", "", KindVerifier.INSTANCE, "", ItemVerifier.INSTANCE, "", ProtoEnumLike.class, "", "", ""};
                instance = ProtoMessage.getDefaultInstance();
                return new MessageSchemaInfo(instance, "", objects);
            case 3:
                return new ProtoMessage();
            case 4:
                return new ProtoBuilderFactory();
            case 5:
                return DEFAULT_INSTANCE;
        }
    }
}

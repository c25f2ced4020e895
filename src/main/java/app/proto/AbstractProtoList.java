/*
 * Marks lists as random-access and passes false to the base constructor.
 */
package app.proto;

import java.util.RandomAccess;

// АБСТРАКТНЫЙ СПИСОК
public abstract class AbstractProtoList extends BaseProtoList implements RandomAccess, ProtoMarker {
    protected AbstractProtoList() {
        super(false);
    }
}

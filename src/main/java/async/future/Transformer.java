/*
 * Maps one object to another and may throw UnsupportedEncodingException.
 */
package async.future;

import java.io.UnsupportedEncodingException;

public interface Transformer {
    Object transform(Object object) throws UnsupportedEncodingException;
}

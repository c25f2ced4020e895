/*
 * Builds a future from one input value, and may throw UnsupportedEncodingException while doing so.
 */
package async.future;

import com.koushikdutta.async.future.SimpleFuture;

import java.io.UnsupportedEncodingException;

public interface FutureFactory {
    SimpleFuture createFuture(Object t) throws UnsupportedEncodingException;
}

/*
 * Future type that ResourceLoader returns for asset, content and android.resource loads.
 */
package loaders;

import com.koushikdutta.async.future.SimpleFuture;

public final class ContentFuture extends SimpleFuture
{
    protected ContentFuture() {
        super((Exception) null);
    }
}

/*
 * Loader that takes requests only when its type is 0 and the URI scheme starts with "http". It
 * sends those requests to the context's HTTP client and returns the response future at once. Any
 * other type or scheme yields null.
 */
package loaders;

import com.koushikdutta.async.future.Future;

import fc.Request;

public final class HttpLoader extends Loader
{
    public final int type;

    public HttpLoader(final int type) {
        this.type = type;
    }

    @Override
    public final Future load(final oc.RequestContext context, final Request request, final async.future.LoadCallback callback) {
        final int type = this.type;
        if (type == 0) {
            // The prefix test matches both "http" and "https". A URI with no scheme is rejected
            // before startsWith can be called on null.
            if (request.uri.getScheme() != null && request.uri.getScheme().startsWith("http")) {
                final fc.HttpClient client = context.httpClient;
                // Wraps this loader and the caller's callback, so the client's result reaches the
                // callback.
                final app.work.CallbackAdapter adapter = new app.work.CallbackAdapter(this, callback, 0);
                final fc.ResponseFuture responseFuture = new fc.ResponseFuture();
                client.execute(request, 0, responseFuture, adapter);
                return responseFuture;
            }
            return null;
        }
        return null;
    }
}

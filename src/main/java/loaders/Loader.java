/*
 * Base type for loaders. load takes a context, a request and a callback and returns a Future;
 * subclasses here return null for requests they don't take.
 */
package loaders;

import com.koushikdutta.async.future.Future;

import fc.Request;

public abstract class Loader
{
    public abstract Future load(final oc.RequestContext context, final Request request, final async.future.LoadCallback callback);
}

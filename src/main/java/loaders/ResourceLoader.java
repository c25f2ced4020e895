package loaders;

import ads.ResourceRef;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.SimpleFuture;

import fc.Request;

import q3.LoadTask;

public final class ResourceLoader extends BaseLoader
{
    /**
     * Fixed at construction; picks which URI family load accepts.
     */
    public final int type;

    public ResourceLoader(final int type) {
        this.type = type;
    }

    public static ResourceRef resolveResourceUri(final Context packageContext, final String s) throws PackageManager.NameNotFoundException {
        final Uri parse = Uri.parse(s);
        if (parse.getPathSegments() != null) {
            final String authority = parse.getAuthority();
            final Resources resources = packageContext.createPackageContext(authority, 0).getResources();
            int n;
            if (parse.getPathSegments().size() == 1) {
                // Integer.valueOf throws NumberFormatException if the single segment is not a
                // decimal number.
                n = Integer.valueOf(parse.getPathSegments().get(0));
            }
            else {
                if (parse.getPathSegments().size() != 2) {
                    throw new IllegalArgumentException("uri is not a valid resource uri");
                }
                final String s2 = parse.getPathSegments().get(0);
                // The first segment is the resource type and the second is the entry name, both
                // looked up within the authority's package.
                n = resources.getIdentifier(parse.getPathSegments().get(1), s2, authority);
                // getIdentifier returns 0 when no resource has that type and name.
                if (n == 0) {
                    throw new IllegalArgumentException("resource not found in given package");
                }
            }
            final ResourceRef resourceRef = new ResourceRef();
            resourceRef.resources = resources;
            resourceRef.resourceId = n;
            return resourceRef;
        }
        throw new IllegalArgumentException("uri is not a valid resource uri");
    }

    @Override
    public final Future load(final oc.RequestContext context, final Request request, final async.future.LoadCallback callback) {
        switch (this.type) {
            case 0: {
                if (request.uri.getScheme() != null && request.uri.toString().startsWith("file:///android_asset/")) {
                    final ContentFuture contentFuture = new ContentFuture();
                    context.httpClient.server.post(new LoadTask(this, context, request, (SimpleFuture)contentFuture, callback, 8));
                    return contentFuture;
                }
                return null;
            }
            case 1: {
                if (request.uri.getScheme() != null && request.uri.getScheme().startsWith("content")) {
                    final ContentFuture contentFuture2 = new ContentFuture();
                    context.httpClient.server.post(new LoadTask(this, context, request, (SimpleFuture)contentFuture2, callback, 9));
                    return contentFuture2;
                }
                return null;
            }
            case 2: {
                // A "file" prefix also matches android_asset URIs, so a type-2 loader accepts
                // those too.
                if (request.uri.getScheme() != null && request.uri.getScheme().startsWith("file")) {
                    final FileFuture fileFuture = new FileFuture();
                    context.httpClient.server.post(new LoadTask(this, request, context, (SimpleFuture)fileFuture, callback, 10));
                    return fileFuture;
                }
                return null;
            }
            default: {
                // Exact equality is used here, not a prefix test as in the other cases.
                if (request.uri.getScheme() != null && request.uri.getScheme().equals("android.resource")) {
                    final ContentFuture contentFuture3 = new ContentFuture();
                    context.httpClient.server.post(new LoadTask(this, context, request, (SimpleFuture)contentFuture3, callback, 11));
                    return contentFuture3;
                }
                return null;
            }
        }
    }
}

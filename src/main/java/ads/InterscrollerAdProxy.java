/*
 * Binder proxy for the mediation interscroller ad interface; getAd makes call 1 with a new request
 * and reads an object wrapper from the reply.
 */
package ads;

import android.os.IBinder;

public final class InterscrollerAdProxy extends BinderProxy implements InterscrollerAd
{   
    public InterscrollerAdProxy(IBinder remote)
    {
        super(remote, "com.google.android.gms.ads.internal.mediation.client.IMediationInterscrollerAd", 0);
    }

    public final app.dynamic.ObjectWrapper getAd() {
        return binder.ObjectWrapperReader.read(call(newRequest(), 1));
    }
}

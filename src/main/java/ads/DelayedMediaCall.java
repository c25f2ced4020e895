/*
 * Runnable that, when run, wraps the owner's application context and asks the adapter proxy to
 * load an ad. The call passes the owner's request parameters and settings extras, the stored
 * extras, the first Bundle in args and the callback. A RemoteException from the proxy goes to the
 * error sink instead of propagating.
 */
package ads;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

//Runnable that calls the adapter proxy and reports remote failures

public final class DelayedMediaCall implements Runnable {
    public final AdapterCallback listener; 
    public final Bundle extras;
    public final AdapterProxy proxy;
    public final MediationLoader owner;
    public final List args;
    public final ErrorSink errorHandler;

    public DelayedMediaCall(MediationLoader owner, AdapterProxy proxy, Bundle extras, List args, AdapterCallback listener, ErrorSink errorHandler) 
    {
        this.owner = owner;
        this.proxy = proxy; 
        this.extras = extras; 
        this.args = args; 
        this.listener = listener; 
        this.errorHandler = errorHandler; 
    }

    @Override
    public final void run() 
    {
        AdapterProxy proxyAdapter = proxy;
        Bundle demographicInfo = extras; 
        List metadata = args; 
        AdapterCallback proxyListener = listener; 
        MediationLoader executorWrapper = owner; 

        try {
            dynamic.ObjectWrapperImpl context = new dynamic.ObjectWrapperImpl(executorWrapper.appContext);

            // args must hold at least one element and the first must be a Bundle; an empty list
            // throws outside the catch, which handles only RemoteException.
            Bundle e = (Bundle) metadata.get(0);

            proxyAdapter.loadAd(context, executorWrapper.requestParams, demographicInfo, e, executorWrapper.settings.extras, proxyListener); 

        } catch (RemoteException e1) {
            errorHandler.onError(e1);
        }
    }
}

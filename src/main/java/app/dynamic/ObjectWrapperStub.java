/*
 * Binder proxy that passes its IBinder, an interface descriptor string and 2 to BinderProxy.
 */
package app.dynamic;

import ads.BinderProxy;

import android.os.IBinder;

public final class ObjectWrapperStub extends BinderProxy implements ObjectWrapper {

    public ObjectWrapperStub(IBinder binder) {
        super(binder, "com.google.android.gms.dynamic.IObjectWrapper", 2);
    }
}

/*
 * Binder base class that registers itself under a descriptor and hands incoming transactions to
 * dispatchTransaction, which subclasses override. The default dispatch handles nothing and returns
 * false. Both version branches run the same checks, so version does not change dispatch here. For
 * user codes the interface token is enforced before dispatch. System codes go to Binder first and
 * fall through to dispatch only if Binder declines them.
 */
package ipc.stub;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteStub extends Binder implements IInterface {
    public final int version;

    public RemoteStub(String descriptor, int version) {
        super();
        this.version = version;
        // Attaching the interface lets queryLocalInterface return this object to callers in the
        // same process.
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    final public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (version) {
            case 0 -> {
                // Codes beyond the user transaction range are offered to Binder first
                if (code > 0xFFFFFF) {
                    if (super.onTransact(code, data, reply, flags))
                        return true;
                } else
                    data.enforceInterface(getInterfaceDescriptor());
                return dispatchTransaction(code, data, reply);
            }
            default -> {
                if (code > 0xFFFFFF) {
                    if (super.onTransact(code, data, reply, flags))
                        return true;
                } else
                    data.enforceInterface(getInterfaceDescriptor());
                return dispatchTransaction(code, data, reply);
            }
        }
    }

    public boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        return false;
    }
}

/*
 * Marker interface that adds no methods to the binder IInterface contract.
 */
package ads;

import android.os.IInterface;

public interface BinderMarker extends IInterface {
}

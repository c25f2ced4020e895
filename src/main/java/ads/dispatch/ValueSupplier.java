/*
 * Supplier whose get returns nf_2.a_2.d(value) for kind 0 and nf_2.a_2.c(value) otherwise,
 * computing the result afresh on every call rather than caching it.
 */
package ads.dispatch;

import com.yandex.mobile.ads.impl.nf_2;
import com.yandex.mobile.ads.impl.px1;

public final class ValueSupplier implements px1 {
    public final int kind;
    public final int value;

    public ValueSupplier(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object get() {
        int kind = this.kind;
        int value = this.value;
        switch (kind) {
            case 0:
                return nf_2.a_2.d(value);
            default:
                return nf_2.a_2.c(value);
        }
    }
}

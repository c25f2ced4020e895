/*
 * One class that implements five callback interfaces. Each method routes the stored target and
 * argument, cast per case, to a static method elsewhere. Only the List-returning a and invoke
 * choose their destination by kind, while the Bitmap, String and n80 overloads ignore kind and use
 * fixed casts. Because target and argument are typed as Object, the caller must pair each kind and
 * interface with matching types, or a cast throws ClassCastException.
 */
package ads.dispatch;

import android.graphics.Bitmap;

import com.monetization.ads.exo.metadata.Metadata;
import com.yandex.mobile.ads.impl.bg0;
import com.yandex.mobile.ads.impl.bo0;
import com.yandex.mobile.ads.impl.d92;
import com.yandex.mobile.ads.impl.dd1;
import com.yandex.mobile.ads.impl.dy;
import com.yandex.mobile.ads.impl.dy0;
import com.yandex.mobile.ads.impl.jg0;
import com.yandex.mobile.ads.impl.ks0;
import com.yandex.mobile.ads.impl.ky0;
import com.yandex.mobile.ads.impl.ls0;
import com.yandex.mobile.ads.impl.n80;
import com.yandex.mobile.ads.impl.nf0;
import com.yandex.mobile.ads.impl.qz1;
import com.yandex.mobile.ads.impl.r02;
import com.yandex.mobile.ads.impl.sw;
import com.yandex.mobile.ads.impl.ty;
import com.yandex.mobile.ads.impl.ub_2;
import com.yandex.mobile.ads.impl.xc1;
import com.yandex.mobile.ads.impl.ys;

import java.util.List;

public final class MultiDispatcher implements dy.g_2.a_2, ky0.a_2, nf0.b_2, bo0.a_2, bo0.b_2 {
    public final int kind;
    public final Object target;
    public final Object argument;

    public MultiDispatcher(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final List a(int index, qz1 group, int[] support) {
        int kind = this.kind;
        Object argument = this.argument;
        Object target = this.target;
        switch(kind) {
            case 0:
                return dy.h((dy.c_2) target, (int[]) argument, index, group, support);
            // Any kind other than 0 lands here, including the 4 to 13 used by invoke, and needs a
            // String argument.
            default:
                return dy.j((dy.c_2) target, (String) argument, index, group, support);
        }
    }

    @Override
    public final void a(Bitmap bitmap) {
        // Ignores kind: the target must be a jg0 and the argument a bg0.
        jg0.d((jg0) this.target, (bg0) this.argument, bitmap);
    }

    @Override
    public final void a(Object listener, n80 flags) {
        // The target is cast to sw and the argument to dd1, and the listener, cast to ub_2, is
        // passed before flags.
        sw.k0((sw) this.target, (dd1) this.argument, (ub_2) listener, flags);
    }

    @Override
    public final void a(String value) {
        dy0.b((dy0) this.target, (String) this.argument, value);
    }

    @Override
    public final void invoke(Object listener) {
        int kind = this.kind;
        Object argument = this.argument;
        Object target = this.target;
        switch(kind) {
            // Kinds 4, 5 and 7 to 13 each pick their own sw method. Kinds 0 to 3, 6 and anything
            // above 13 all fall to the default, which treats the argument as a List.
            case 4:
                sw.w((ub_2.a_2) target, (r02) argument, (ub_2) listener);
                return;
            case 5:
                sw.v((ub_2.a_2) target, (ys) argument, (ub_2) listener);
                return;
            case 7:
                sw.c0((ub_2.a_2) target, (Metadata) argument, (ub_2) listener);
                return;
            case 8:
                sw.Q((ub_2.a_2) target, (ty) argument, (ub_2) listener);
                return;
            case 9:
                sw.U((ub_2.a_2) target, (ks0) argument, (ub_2) listener);
                return;
            case 10:
                sw.b0((ub_2.a_2) target, (xc1) argument, (ub_2) listener);
                return;
            case 11:
                sw.P((ub_2.a_2) target, (ls0) argument, (ub_2) listener);
                return;
            case 12:
                sw.L((ub_2.a_2) target, (d92) argument, (ub_2) listener);
                return;
            case 13:
                sw.q((ub_2.a_2) target, (dd1.a_2) argument, (ub_2) listener);
                return;
            default:
                sw.u((ub_2.a_2) target, (List) argument, (ub_2) listener);
        }
    }
}

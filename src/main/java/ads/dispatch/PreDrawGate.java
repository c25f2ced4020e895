/*
 * Pre-draw listener that returns d60.c(); under Android's contract, false cancels the pending draw
 * pass.
 */
package ads.dispatch;

import android.view.ViewTreeObserver;

import com.yandex.mobile.ads.impl.d60;

public final class PreDrawGate implements ViewTreeObserver.OnPreDrawListener {
    @Override
    public final boolean onPreDraw() {
        return d60.c();
    }
}

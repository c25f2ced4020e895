/*
 * Static hook taking a cg_2 and an id1; its body is empty, so a call has no effect.
 */
package ads.dispatch;

import com.yandex.mobile.ads.impl.cg_2;
import com.yandex.mobile.ads.impl.id1;

public abstract class FrameBinder {

    public static void bindFrame(cg_2 binder, id1 frame) {
    }

}

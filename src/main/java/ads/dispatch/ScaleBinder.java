/*
 * Static hook taking an mj1 and two scale factors; its body is empty, so a call has no effect.
 */
package ads.dispatch;

import com.yandex.mobile.ads.impl.mj1;

public abstract class ScaleBinder {

    public static void applyScale(mj1 target, float scaleX, float scaleY) {
    }

}

/*
 * Static reporting hooks that each take a w82 log plus one event value, such as an error, a label,
 * a time range or a counter code. Every body is empty, so a call returns at once without reading
 * its arguments or touching any shared state.
 */
package ads.dispatch;

import com.yandex.mobile.ads.impl.d92;
import com.yandex.mobile.ads.impl.ew;
import com.yandex.mobile.ads.impl.iw;
import com.yandex.mobile.ads.impl.v80;
import com.yandex.mobile.ads.impl.w82;

public abstract class AdEventLog {
    /**
     * reportWarning and reportError take the same argument types but remain separate entry points.
     */
    public static void reportWarning(w82 log, ew error) {
    }

    public static void reportValue(w82 log, Object value, long timestampMillis) {
    }

    public static void reportFormat(w82 log, d92 format) {
    }

    public static void reportLabel(w82 log, String label) {
    }

    public static void reportException(w82 log, Exception exception) {
    }

    public static void reportRange(w82 log, String type, long startMillis, long endMillis) {
    }

    public static void reportCounter(w82 log, int code, long timestampMillis) {
    }

    public static void reportPair(w82 log, v80 type, iw pair) {
    }

    public static void reportDuration(w82 log, int code, long timestampMillis) {
    }

    public static void reportError(w82 log, ew error) {
    }
}

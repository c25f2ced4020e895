/*
 * Static helpers that pass sample reads and writes straight through to an sz1 output.
 */
package ads.dispatch;

import com.yandex.mobile.ads.impl.ft;
import com.yandex.mobile.ads.impl.sz1;
import com.yandex.mobile.ads.impl.za1;

public abstract class SampleForwarder {

    public static int readSample(sz1 output, ft input, int length, boolean allowEnd) {
        try {
            return output.a(input, length, allowEnd);
        } catch (Throwable thrown) {
            // The catch also takes Errors and unchecked exceptions and rethrows them unchanged.
            // sneakyThrow always throws itself, so this throw never completes and exists only to
            // satisfy the compiler.
            throw sneakyThrow(thrown);
        }
    }

    public static void forwardSample(sz1 output, int length, za1 data) {
        // Not wrapped, since this method declares no checked exceptions.
        output.b(length, data);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

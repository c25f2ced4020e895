/*
 * Picks a message for an nt error.
 */
package ads.dispatch;

import com.yandex.mobile.ads.impl.nt;

public abstract class ErrorMessages {

    public static String messageOf(nt error) {
        String message = error.h;
        // When h is null the code falls back to a's toString, so a null a throws
        // NullPointerException.
        if (message == null) {
            return error.a.toString();
        }
        return message;
    }

}

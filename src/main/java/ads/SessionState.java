/*
 * Per-session record that shares the source's page list, holds the listener, and has a started
 * flag that begins false.
 */
package ads;

import java.util.List;

public final class SessionState {
    public final SessionListener listener;
    public final List pages;
    public boolean started;

    public SessionState(SessionSource source, SessionListener listener) {
        this.pages = source.pages;
        this.listener = listener;
    }
}

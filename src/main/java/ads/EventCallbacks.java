/*
 * Callback contract for prioritized event logging plus start, pause, resume, stop and release
 * steps.
 */
package ads;

public interface EventCallbacks {

    void logEvent(Priority priority, String message, String details);

    void start();

    void pause();

    void resume();

    void stop();

    void release();
}

/*
 * Declares a callback pair: one call on start, one on stop.
 */
package ads;

public interface LifecycleCallback {
    void onStart();
    void onStop();
}

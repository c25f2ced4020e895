package ads;

/**
 * Integer states, starting at 1. State 3 expires back to 1 once stateExpiryMillis has passed since
 * timestamp; with timestamp 10000 and expiry 5000, it reverts at 15000.
 */
public final class ExpiringState {
    public final timing.Clock clock;
    public final Object lock = new Object();
    public volatile int state = 1;
    public volatile long timestamp = 0L; //time the state last became 3

    public ExpiringState(timing.Clock clock) {
        this.clock = clock;
    }

    /**
     * Expiry is applied before the check, so a stale 3 reads as not ready.
     */
    public final boolean isReady() {
        synchronized (lock) {
            refresh();

            return state == 3;
        }
    }

    // drops state 3 back to 1 once the configured expiry time has passed
    public final void refresh() {
        ((timing.DefaultClock) clock).getClass();
        long currentTime = System.currentTimeMillis();

        synchronized (lock) {
            if (state == 3) {
                if (timestamp + (((Long) client.ClientConfig.instance.flags.get(Flags.stateExpiryMillis)).longValue()) <= currentTime) {
                    state = 1; 
                }
            }
        }
    }

    // moves to the next state only when the current state is the expected one
    public final void transition(int expected, int next) {
        // Refreshed first, so an expired 3 is compared against expected as 1.
        refresh();

        Object sync = lock; 

        ((timing.DefaultClock) this.clock).getClass();
        // Read before locking; used as the new timestamp only when the transition enters 3.
        long cur = System.currentTimeMillis(); 

        synchronized (sync) {
            if (state != expected) return;

            state = next;
            if (state == 3) timestamp = cur;
        }
    }
}

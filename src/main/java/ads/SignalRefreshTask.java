/*
 * Sets one long, fetched through a reflected static call, on a signal message. The value is cached
 * in a static field behind double-checked locking and shared by all instances. Each call then
 * writes it into this task's builder under the builder's lock.
 */
package ads;

import java.lang.reflect.InvocationTargetException;

public final class SignalRefreshTask extends SignalTask {
    /**
     * Volatile, so a value set inside cacheLock is seen by threads doing the unlocked first check.
     */
    public static volatile Long cachedValue = null;
    public static final Object cacheLock = new Object();

    public SignalRefreshTask(SignalContext signalContext, SignalMessageBuilder messageBuilder, int i) {
        super(signalContext, "5kY1EQ+6snGNdZX1BEywItRy0EAwZ4DbRiPucqHAgfZR8kr75HzXIMEIf0cE9z11", "NtWyZSC7qBNyKPaXbOjRpNaZGUUAwpDpvYkB4v1ZH9M=", messageBuilder, i, 33);
    }

    @Override // ads.SignalTask
    public final void collectSignal() throws IllegalAccessException, InvocationTargetException {
        // The reflected value is fetched once and shared by all instances.
        if (cachedValue == null) {
            synchronized (cacheLock) {
                if (cachedValue == null) {
                    // The null receiver and the empty argument array mean the reflected method is
                    // static and takes no parameters.
                    cachedValue = (Long) method.invoke(null, new Object[0]);
                }
            }
        }
        synchronized (this.builder) {
            long value = cachedValue.longValue();
            MessageBuilder messageBuilder = this.builder;
            messageBuilder.ensureMutable();
            SignalMessage.setLongValue((SignalMessage) messageBuilder.message, value);
        }
    }
}

/*
 * Names new threads in one of two styles chosen by the constructor. The no-argument form wraps the
 * platform's default factory and renames its threads with a counter. The string form builds plain
 * threads whose names hold the given string and a counter.
 */
package ads;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final int threadFactoryKind;
    /**
     * Each factory instance starts this at 1 and takes one number per new thread.
     */
    public final AtomicInteger counter;
    // Either the delegate ThreadFactory (kind 0) or the worker name (kind 1).
    public final Object threadName;

    public NamedThreadFactory() {
        this.threadFactoryKind = 0;
        this.threadName = Executors.defaultThreadFactory();
        this.counter = new AtomicInteger(1);
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        AtomicInteger atomicInteger = this.counter;
        int i = this.threadFactoryKind;
        Object obj = this.threadName;
        switch (i) {
            case 0:
                Thread thread = ((ThreadFactory) obj).newThread(runnable);
                thread.setName("gads-" + atomicInteger.getAndIncrement());
                return thread;
            default:
                int num = atomicInteger.getAndIncrement();
                // For example, a factory built with "x" names its first two threads "AdWorker(x)
                // #1" and "AdWorker(x) #2".
                return new Thread(runnable, "AdWorker(" + ((String) obj) + ") #" + num);
        }
    }

    public NamedThreadFactory(String str) {
        this.threadFactoryKind = 1;
        this.counter = new AtomicInteger(1);
        this.threadName = str;
    }
}

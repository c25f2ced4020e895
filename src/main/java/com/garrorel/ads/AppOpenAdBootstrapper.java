/*
 * Runs an initializer so that any Throwable it throws, errors included, is caught, logged with the
 * caller's message through the CrashReporter and turned into a null result, so callers must handle
 * null. The exception itself is recorded only when its cause chain holds no missing-class error.
 */
package com.garrorel.ads;

public final class AppOpenAdBootstrapper {
    public interface CrashReporter {
        void log(String message);
        void recordException(Throwable throwable);
    }

    public interface Initializer<T> {
        T create();
    }

    private AppOpenAdBootstrapper() {
    }

    public static <T> T initializeSafely(String initializationLog, CrashReporter crashReporter, Initializer<T> initializer) {
        try {
            return initializer.create();
        } catch (Throwable throwable) {
            crashReporter.log(initializationLog);
            if (shouldReportException(throwable)) {
                crashReporter.recordException(throwable);
            }

            return null;
        }
    }

    /**
     * Walks the whole cause chain, so a ClassNotFoundException wrapped inside another exception
     * still returns false; null input returns true.
     */
    public static boolean shouldReportException(Throwable throwable) {
        Throwable current = throwable;
        while (current != null) {
            if (current instanceof NoClassDefFoundError || current instanceof ClassNotFoundException) {
                return false;
            }

            current = current.getCause();
        }

        return true;
    }
}

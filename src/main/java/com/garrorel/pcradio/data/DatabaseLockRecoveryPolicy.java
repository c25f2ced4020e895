/*
 * Runs a station query and retries it when SQLite reports a locked database, pausing between
 * attempts through a replaceable Sleeper that defaults to Thread.sleep. A null result, running out
 * of retries, an interrupted pause or a java.sql.SQLException each become an empty array.
 */
package com.garrorel.pcradio.data;

import android.database.sqlite.SQLiteDatabaseLockedException;

import java.sql.SQLException;

final class DatabaseLockRecoveryPolicy {
    static final int MAX_LOCK_RETRIES = 3;
    static final long LOCK_RETRY_DELAY_MS = 150L;

    private DatabaseLockRecoveryPolicy() {
    }

    public interface StationsQuery {
        RadioStation[] run() throws SQLException;
    }

    public interface Sleeper {
        void sleep(long timeoutMs) throws InterruptedException;
    }

    public static RadioStation[] loadStations(StationsQuery query) {
        return loadStations(query, Thread::sleep);
    }

    public static RadioStation[] loadStations(StationsQuery query, Sleeper sleeper) {
        int remaining_retries = MAX_LOCK_RETRIES;
        // The post-decrement counts attempts. With MAX_LOCK_RETRIES at 3, the query runs at most
        // three times and remaining_retries reads 2, 1, 0 after each start, so two 150 ms pauses
        // happen before a third lock gives up.
        while (remaining_retries-- > 0) {
            try {
                RadioStation[] result = query.run();
                return result == null ? new RadioStation[0] : result;
            } catch (SQLiteDatabaseLockedException e) {
                if (remaining_retries <= 0) {
                    return new RadioStation[0];
                }
                try {
                    sleeper.sleep(LOCK_RETRY_DELAY_MS);
                } catch (InterruptedException interrupted) {
                    // Restores the interrupt flag that catching InterruptedException cleared, so
                    // callers can still see it.
                    Thread.currentThread().interrupt();
                    return new RadioStation[0];
                }
            } catch (SQLException ignored) {
                return new RadioStation[0];
            }
        }

        return new RadioStation[0];
    }
}

/*
 * Stores a span of time as whole seconds plus a nanosecond part. It can be built from two
 * temporals, applied back to a temporal, compared, converted to milliseconds and printed in the
 * PT…H…M…S form. For negative spans, seconds is rounded down and nanos stays positive, so −0.5 s
 * is stored as seconds −1 and nanos 500,000,000. Both toMillis and toString correct for that when
 * they split the value.
 */
package j$.time;

import j$.time.temporal.Temporal;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.math.BigInteger;

public final class Duration implements j$.time.temporal.o, Comparable, Serializable {
    private static final long serialVersionUID = 3078945930695997490L;

    /**
     * create returns this shared instance for every zero span, and toString checks for it by
     * identity.
     */
    public static final Duration ZERO = new Duration(0, 0);
    public final long seconds;
    public final int nanos;

    static {
        BigInteger.valueOf(1000000000L);
    }

    public Duration(long seconds, int nanos) {
        this.seconds = seconds;
        this.nanos = nanos;
    }

    /**
     * Tries an exact nanosecond count first and, if that throws b or overflows, falls back to
     * whole seconds plus a nano-of-second difference.
     */
    public static Duration between(Temporal startInclusive, Temporal endExclusive) {
        try {
            long totalNanos = startInclusive.f(endExclusive, j$.time.temporal.b.NANOS);
            long secs = totalNanos / 1000000000L;
            int nanoAdjustment = (int) (totalNanos % 1000000000L);
            // Java's % keeps the sign of the dividend, so a negative remainder is moved up into
            // 0..999,999,999 and a second is borrowed. For example, −1,500,000,000 ns first splits
            // into −1 s and −500,000,000, which becomes −2 s and 500,000,000.
            if (nanoAdjustment < 0) {
                nanoAdjustment = (int) (nanoAdjustment + 1000000000L);
                secs--;
            }
            return create(secs, nanoAdjustment);
        } catch (b | ArithmeticException unused) {
            long secs = startInclusive.f(endExclusive, j$.time.temporal.b.SECONDS);
            long nanoDiff = 0;
            try {
                j$.time.temporal.a nanoField = j$.time.temporal.a.NANO_OF_SECOND;
                nanoDiff = endExclusive.x(nanoField) - startInclusive.x(nanoField);
                // The seconds count ignores the partial second. From 0.8 s to 2.3 s it gives 1
                // while nanoDiff is −500,000,000, so raising it to 2 makes 2 s − 0.5 s equal the
                // true 1.5 s.
                if (secs > 0 && nanoDiff < 0) {
                    secs++;
                } else if (secs < 0 && nanoDiff > 0) {
                    secs--;
                }
            } catch (b ignored) {
            }
            return create(j$.com.android.tools.r8.a.S(secs, j$.com.android.tools.r8.a.X(nanoDiff, 1000000000L)), (int) j$.com.android.tools.r8.a.W(nanoDiff, 1000000000L));
        }
    }

    public static Duration create(long seconds, int nanos) {
        // The int nanos is widened before the OR, so the result is zero only when both parts are
        // zero.
        return (nanos | seconds) == 0 ? ZERO : new Duration(seconds, nanos);
    }

    /**
     * A Duration is never read straight from a stream; serialization goes through the object
     * returned by writeReplace.
     */
    private void readObject(ObjectInputStream objectInputStream) throws InvalidObjectException {
        throw new InvalidObjectException("Deserialization via serialization delegate");
    }

    private Object writeReplace() {
        return new s((byte) 1, this);
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object other) {
        Duration duration = (Duration) other;
        int compare = Long.compare(this.seconds, duration.seconds);
        // The nanos subtraction cannot overflow as long as nanos stays within 0..999,999,999.
        return compare != 0 ? compare : this.nanos - duration.nanos;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof Duration) && this.seconds == ((Duration) other).seconds && this.nanos == ((Duration) other).nanos;
    }

    public final int hashCode() {
        long secs = this.seconds;
        // Folds the 64-bit seconds into 32 bits by XOR-ing its high and low halves, then adds
        // nanos × 51.
        return (this.nanos * 51) + ((int) (secs ^ (secs >>> 32)));
    }

    @Override // j$.time.temporal.o
    public final Temporal o(Temporal temporal) {
        long secs = this.seconds;
        // Zero parts are skipped, so a whole-second span makes no NANOS call and a sub-second span
        // makes no SECONDS call.
        if (secs != 0) {
            temporal = temporal.e(secs, j$.time.temporal.b.SECONDS);
        }
        int nanoPart = this.nanos;
        return nanoPart != 0 ? temporal.e(nanoPart, j$.time.temporal.b.NANOS) : temporal;
    }

    public long toMillis() {
        long secs = this.seconds;
        int nanoPart = this.nanos;
        // For negative spans the borrowed second is handed back to secs so the sub-millisecond
        // part truncates toward zero. For −1 ns (seconds −1, nanos 999,999,999), the operands
        // become 0 and −1, and −1 / 1,000,000 is 0.
        if (secs < 0) {
            secs++;
            nanoPart -= 1000000000;
        }
        return j$.com.android.tools.r8.a.S(j$.com.android.tools.r8.a.Y(secs, 1000), nanoPart / 1000000);
    }

    public final String toString() {
        if (this == ZERO) {
            return "PT0S";
        }
        long secs = this.seconds;
        int nanoPart = this.nanos;
        long effectiveSecs = secs;
        // Undoes the borrowed second, so −0.5 s, stored as −1 s plus 500,000,000 ns, splits from
        // effectiveSecs 0.
        if (secs < 0 && nanoPart > 0) {
            effectiveSecs++;
        }
        long hours = effectiveSecs / 3600;
        // Remainders keep the sign, so −90 s gives minutes −1 and secsPart −30, printed as
        // PT-1M-30S.
        int minutes = (int) ((effectiveSecs % 3600) / 60);
        int secsPart = (int) (effectiveSecs % 60);
        StringBuilder sb = new StringBuilder(24);
        sb.append("PT");
        if (hours != 0) {
            sb.append(hours);
            sb.append('H');
        }
        if (minutes != 0) {
            sb.append(minutes);
            sb.append('M');
        }
        // A span of exact hours or minutes stops here, so 3600 s prints as PT1H with no trailing
        // 0S.
        if (secsPart == 0 && nanoPart == 0 && sb.length() > 2) {
            return sb.toString();
        }
        // When the whole-second part is 0 but the span is negative, "-0" keeps the minus sign, as
        // in PT-0.5S.
        if (secs < 0 && nanoPart > 0 && secsPart == 0) {
            sb.append("-0");
        } else {
            sb.append(secsPart);
        }
        if (nanoPart > 0) {
            int pointPos = sb.length();
            // the extra leading digit keeps nine fraction digits and is then replaced by '.'
            sb.append(secs < 0 ? 2000000000 - nanoPart : nanoPart + 1000000000);
            int last = sb.length() - 1;
            // Trailing zeros are dropped; 1.25 s appends 1250000000, which is cut to 125 and then
            // becomes PT1.25S.
            while (sb.charAt(last) == '0') {
                sb.setLength(last);
                last--;
            }
            sb.setCharAt(pointPos, '.');
        }
        sb.append('S');
        return sb.toString();
    }
}

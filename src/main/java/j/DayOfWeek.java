/*
 * Defines the seven days of the week from MONDAY to SUNDAY, numbered 1 to 7 through their enum
 * order. Lookups by number go through the cached ALL array. Field queries answer DAY_OF_WEEK
 * directly, reject other fields of type a, and pass anything else on to the field or query
 * objects.
 */
package j$.time;

import j$.time.temporal.Temporal;
import j$.time.temporal.TemporalAccessor;

public enum DayOfWeek implements TemporalAccessor, j$.time.temporal.m {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY;

    /**
     * values() builds a fresh array on each call, so caching it once lets of() index without
     * allocating.
     */
    public static final DayOfWeek[] ALL = values();

    public static DayOfWeek of(int dayOfWeek) {
        // Only 1 to 7 are accepted; of(3) reads ALL[2], which is WEDNESDAY, while 0 or 8 throws.
        if (dayOfWeek < 1 || dayOfWeek > 7) {
            throw new b("Invalid value for DayOfWeek: " + dayOfWeek);
        }
        return ALL[dayOfWeek - 1];
    }

    @Override // j$.time.temporal.m
    public final Temporal D(Temporal temporal) {
        return temporal.d(getValue(), j$.time.temporal.a.DAY_OF_WEEK);
    }

    @Override // j$.time.temporal.TemporalAccessor
    public final boolean g(j$.time.temporal.p field) {
        if (field instanceof j$.time.temporal.a) {
            return field == j$.time.temporal.a.DAY_OF_WEEK;
        }
        // A null field gives false; a non-null field of another type decides for itself.
        return field != null && field.t(this);
    }

    public int getValue() {
        // The numbering depends on declaration order, so reordering the constants would change
        // every value, from MONDAY=1 to SUNDAY=7.
        return ordinal() + 1;
    }

    @Override // j$.time.temporal.TemporalAccessor
    public final int q(j$.time.temporal.p field) {
        if (field == j$.time.temporal.a.DAY_OF_WEEK) {
            return getValue();
        }
        return j$.time.temporal.q.a(this, field);
    }

    @Override // j$.time.temporal.TemporalAccessor
    public final j$.time.temporal.t t(j$.time.temporal.p field) {
        if (field == j$.time.temporal.a.DAY_OF_WEEK) {
            return field.o();
        }
        return j$.time.temporal.q.d(this, field);
    }

    @Override // j$.time.temporal.TemporalAccessor
    public final Object w(d query) {
        if (query == j$.time.temporal.q.c_2) {
            return j$.time.temporal.b.DAYS;
        }
        return j$.time.temporal.q.c(this, query);
    }

    @Override // j$.time.temporal.TemporalAccessor
    public final long x(j$.time.temporal.p field) {
        if (field == j$.time.temporal.a.DAY_OF_WEEK) {
            return getValue();
        }
        // Any other field of type a is refused with an "Unsupported field" message, while foreign
        // field types compute the value themselves.
        if (field instanceof j$.time.temporal.a) {
            throw new j$.time.temporal.s(c.a("Unsupported field: ", field));
        }
        return field.q(this);
    }
}

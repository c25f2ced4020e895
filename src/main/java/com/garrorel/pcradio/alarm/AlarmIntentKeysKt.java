/*
 * Turns loosely typed alarm extras into a station id or a volume fraction.
 * normalizeAlarmStationIdExtra turns the value into a string, and parseAlarmStationIdExtra maps
 * that string through UserStationPlaybackIds. parseAlarmMaxVolumeFractionExtra accepts several
 * numeric types or a numeric string and keeps only values in range.
 */
package com.garrorel.pcradio.alarm;

import com.garrorel.pcradio.domain.userstations.UserStationPlaybackIds;

import kotlin.text.StringsKt__StringNumberConversionsJVMKt;

public abstract class AlarmIntentKeysKt {
    /**
     * Строка, Integer или Long приводятся к строке, иначе — пустая строка.
     */
    public static final String normalizeAlarmStationIdExtra(Object value) {
        if (value instanceof String) {
            return (String) value;
        } else if (value instanceof Integer) {
            return String.valueOf(((Number) value).intValue());
        } else if (value instanceof Long) {
            return String.valueOf(((Number) value).longValue());
        }
        // null and every other type, such as Short, also end here. The empty string is then what
        // parseAlarmStationIdExtra passes on.
        return "";
    }

    /**
     * Некорректное значение или значение вне диапазона [0, 1] — {@code null}.
     */
    public static final Float parseAlarmMaxVolumeFractionExtra(Object value) {
        Float f = null;
        if (value instanceof Float) {
            f = (Float) value;
        } else if (value instanceof Double) {
            // Doubles are narrowed to float before the range check, so 1.00000001 rounds to 1.0
            // and is accepted.
            f = (float) ((Number) value).doubleValue();
        } else if (value instanceof Integer) {
            // Whole numbers pass the range check only as 0 or 1; 2 gives null.
            f = (float) ((Number) value).intValue();
        } else if (value instanceof Long) {
            f = (float) ((Number) value).longValue();
        } else if (value instanceof String) {
            // A non-numeric string such as "abc" makes toFloatOrNull return null, and so the
            // method returns null.
            f = StringsKt__StringNumberConversionsJVMKt.toFloatOrNull((String) value);
        }
        if (f == null) {
            return null;
        }
        float v = f;
        // The range test is negated, so NaN, which fails both comparisons, is rejected along with
        // -0.1 and 1.5.
        if (!(0f <= v && v <= 1f)) {
            return null;
        }
        return f;
    }

    public static final Integer parseAlarmStationIdExtra(Object value) {
        String storageId = normalizeAlarmStationIdExtra(value);
        // Whatever playerIdFromStorageId returns, null included, goes back unchanged, even for the
        // empty string.
        return UserStationPlaybackIds.INSTANCE.playerIdFromStorageId(storageId);
    }
}

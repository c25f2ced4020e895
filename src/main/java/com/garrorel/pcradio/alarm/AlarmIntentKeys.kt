/*
 * Turns loosely typed alarm extras into typed values. A station id is first reduced to a string
 * and then mapped by UserStationPlaybackIds.playerIdFromStorageId. A volume fraction is accepted
 * as any numeric type or as a numeric string, and kept only inside the closed range 0 to 1.
 */
package com.garrorel.pcradio.alarm

import com.garrorel.pcradio.domain.userstations.UserStationPlaybackIds

/**
 * Строка, Integer или Long приводятся к строке, иначе — пустая строка.
 */
fun normalizeAlarmStationIdExtra(value: Any?): String =
    when (value) {
        is String -> value
        is Int -> value.toString()
        is Long -> value.toString()
        else -> ""
    }

/**
 * Некорректное значение или значение вне диапазона [0, 1] — `null`.
 */
fun parseAlarmMaxVolumeFractionExtra(value: Any?): Float? {
    // Examples: "0.5" and 0.5 both pass as 0.5f, "abc" returns null here, and Int 2 becomes 2f and
    // then fails the range check.
    val f = when (value) {
        is Float -> value
        // A Double is narrowed to float before the range check, so 1.00000001 rounds to 1.0f
        // and is accepted.
        is Double -> value.toFloat()
        is Int -> value.toFloat()
        is Long -> value.toFloat()
        is String -> value.toFloatOrNull()
        else -> null
    } ?: return null
    // This is written as a negated range test so that NaN, which fails every comparison, is
    // rejected as well.
    if (!(0f <= f && f <= 1f)) {
        return null
    }
    return f
}

/**
 * Unsupported types reach playerIdFromStorageId as an empty string, and its result is returned
 * unchanged.
 */
fun parseAlarmStationIdExtra(value: Any?): Int? {
    val storageId = normalizeAlarmStationIdExtra(value)
    return UserStationPlaybackIds.playerIdFromStorageId(storageId)
}

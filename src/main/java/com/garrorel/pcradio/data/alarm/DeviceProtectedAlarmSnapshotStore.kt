/*
 * Keeps a JSON copy of the enabled alarms in SharedPreferences inside device-protected storage, so
 * the alarms can be read before the user unlocks the device. saveEnabledAlarms filters out
 * disabled alarms, serialises the rest and overwrites a single key. readEnabledAlarms parses that
 * key and filters again. Malformed entries are skipped one by one, and a whole unreadable payload
 * gives an empty list. clear removes the key.
 */
package com.garrorel.pcradio.data.alarm

import android.content.Context
import android.content.SharedPreferences
import android.os.Build

import com.garrorel.pcradio.domain.alarm.AlarmItem

import org.json.JSONArray
import org.json.JSONObject

class DeviceProtectedAlarmSnapshotStore(context: Context) {
    /**
     * On API 24 and above the preferences live in device-protected storage. Older versions fall
     * back to ordinary app storage.
     */
    private val storageContext: Context = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        context.applicationContext.createDeviceProtectedStorageContext()
    } else {
        context.applicationContext
    }

    private val preferences = storageContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun clear() {
        preferences.edit().remove(KEY_ALARMS).apply()
    }

    fun readEnabledAlarms(): List<AlarmItem> {
        // A missing key becomes an empty string, so reading returns an empty list.
        val raw = preferences.getString(KEY_ALARMS, null).orEmpty()
        if (raw.isBlank()) return emptyList()
        // Any failure while parsing, including invalid JSON, yields an empty list instead of an
        // exception.
        return try {
            val jsonArray = JSONArray(raw)
            buildList {
                for (index in 0 until jsonArray.length()) {
                    // Array elements that are not objects are skipped.
                    val jsonObject = jsonArray.optJSONObject(index) ?: continue
                    val alarm = jsonObject.toAlarmItem() ?: continue
                    // Disabled entries are dropped on read even if the stored data contains them.
                    if (alarm.isEnabled) add(alarm)
                }
            }
        } catch (_: Throwable) {
            emptyList()
        }
    }

    fun saveEnabledAlarms(alarms: List<AlarmItem>) {
        val enabledAlarms = alarms.filter { it.isEnabled }
        // An empty enabled set removes the key rather than storing "[]".
        if (enabledAlarms.isEmpty()) {
            clear()
            return
        }

        val jsonArray = JSONArray()
        enabledAlarms.forEach { alarm ->
            jsonArray.put(alarm.toJson())
        }
        preferences.edit().putString(KEY_ALARMS, jsonArray.toString()).apply()
    }

    private fun JSONObject.toAlarmItem(): AlarmItem? {
        // A missing id reads as -1 and a missing stationId reads as an empty string, so either one
        // rejects the entry.
        val alarmId = optLong("id", -1L)
        val stationId = optString("stationId")
        if (alarmId <= 0L || stationId.isBlank()) return null

        return AlarmItem(
            id = alarmId,
            stationId = stationId,
            alarmName = optString("alarmName"),
            hour = optInt("hour"),
            minute = optInt("minute"),
            repeatDays = optJSONArray("repeatDays").toIntSet(),
            isEnabled = optBoolean("isEnabled", true),
            isRepeat = optBoolean("isRepeat", false),
            isGradualVolumeIncreaseEnabled = optBoolean("isGradualVolumeIncreaseEnabled", false),
            maxVolumeFraction = optNullableFloat("maxVolumeFraction")
        )
    }

    /**
     * Returns null when the key is absent, holds JSON null, is not numeric, or lies outside 0..1.
     * For example 0.4 gives 0.4f, while 1.5 gives null.
     */
    private fun JSONObject.optNullableFloat(key: String): Float? {
        if (!has(key) || isNull(key)) return null
        val value = optDouble(key, Double.NaN)
        if (value.isNaN()) return null
        val asFloat = value.toFloat()
        return asFloat.takeIf { it in 0f..1f }
    }

    /**
     * A missing array gives an empty set. Non-integer elements read as 0, and duplicates collapse.
     */
    private fun JSONArray?.toIntSet(): Set<Int> {
        if (this == null) return emptySet()
        return buildSet {
            for (index in 0 until length()) {
                add(optInt(index))
            }
        }
    }

    private fun AlarmItem.toJson(): JSONObject {
        return JSONObject()
            .put("id", id)
            .put("stationId", stationId)
            .put("alarmName", alarmName)
            .put("hour", hour)
            .put("minute", minute)
            .put("repeatDays", JSONArray(repeatDays.sorted()))
            .put("isEnabled", isEnabled)
            .put("isRepeat", isRepeat)
            .put("isGradualVolumeIncreaseEnabled", isGradualVolumeIncreaseEnabled)
            .also { json ->
                maxVolumeFraction?.let { json.put("maxVolumeFraction", it.coerceIn(0f, 1f)) }
            }
    }

    companion object {
        private const val PREFS_NAME = "direct_boot_alarms"
        private const val KEY_ALARMS = "alarms"
    }
}

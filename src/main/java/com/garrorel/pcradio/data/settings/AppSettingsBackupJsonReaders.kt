/*
 * Null-tolerant Gson readers for settings backup JSON. Each one looks up a single key and turns
 * absence or JSON null into Kotlin null, so optional fields can take defaults with ?:. The JvmName
 * makes Java callers see them as static methods of AppSettingsBackupJsonCodecKt.
 */
@file:JvmName("AppSettingsBackupJsonCodecKt")

package com.garrorel.pcradio.data.settings

import com.google.gson.JsonObject

/**
 * Returns null when the key is absent or holds anything but an object, JSON null included.
 */
fun JsonObject.objectOrNull(key: String): JsonObject? {
    val element = get(key)
    return if (element != null && element.isJsonObject) element.asJsonObject else null
}

fun JsonObject.intOrNull(key: String): Int? {
    val element = get(key)
    // Absent key or JSON null gives null. Other non-numeric values make getAsInt throw
    // instead.
    return if (element == null || element.isJsonNull) null else element.asInt
}

fun JsonObject.stringOrNull(key: String): String? {
    val element = get(key)
    // Absent key or JSON null gives null. Numbers and booleans come back as their text.
    return if (element == null || element.isJsonNull) null else element.asString
}

/*
 * Read typed values from Gson objects without throwing: a missing key, JSON null or an
 * unconvertible value yields null, and the list readers yield an empty list when the key is not an
 * array and drop each element that is null or fails conversion.
 */
package com.garrorel.pcradio.data.favorites

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Returns null for arrays, primitives and JSON null where asJsonObject would throw.
 */
internal fun JsonElement.asObjectOrNull(): JsonObject? = takeIf { it.isJsonObject }?.asJsonObject

internal fun JsonObject.booleanOrNull(key: String): Boolean? =
    get(key)?.takeUnless { it.isJsonNull }?.let { value -> runCatching { value.asBoolean }.getOrNull() }

internal fun JsonObject.intListOrEmpty(key: String): List<Int> {
    val array = get(key)?.takeIf { it.isJsonArray }?.asJsonArray ?: return emptyList()
    // Example: [1, null, "x", "4"] gives [1, 4], because Gson parses numeric strings while "x"
    // throws and is skipped.
    return array.mapNotNull { value -> value.takeUnless { it.isJsonNull }?.let { element ->
        runCatching { element.asInt }.getOrNull()
    } }
}

internal fun JsonObject.intOrNull(key: String): Int? =
    get(key)?.takeUnless { it.isJsonNull }?.let { value -> runCatching { value.asInt }.getOrNull() }

internal fun JsonObject.longOrNull(key: String): Long? =
    get(key)?.takeUnless { it.isJsonNull }?.let { value -> runCatching { value.asLong }.getOrNull() }

internal fun JsonObject.objectListOrEmpty(key: String): List<JsonObject> =
    get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.asObjectOrNull() }.orEmpty()

internal fun JsonObject.stringListOrEmpty(key: String): List<String> {
    val array = get(key)?.takeIf { it.isJsonArray }?.asJsonArray ?: return emptyList()
    return array.mapNotNull { value -> value.takeUnless { it.isJsonNull }?.let { element ->
        runCatching { element.asString }.getOrNull()
    } }
}

internal fun JsonObject.stringOrNull(key: String): String? =
    get(key)?.takeUnless { it.isJsonNull }?.let { value -> runCatching { value.asString }.getOrNull() }

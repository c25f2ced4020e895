/*
 * Converts StationCatalogFilters to and from a JSON object using Gson's tree API. encode leaves
 * out null option fields, and decode rebuilds the filters through small typed readers. value
 * treats an explicit JSON null the same as a missing key. string, integer and boolean reject
 * values of the wrong type through require. decode turns every such failure, along with parse
 * errors, into a null result.
 */
package com.garrorel.pcradio.data.catalog

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters

object StationCatalogFiltersJson {
    fun encode(filters: StationCatalogFilters): String {
        return JsonObject().apply {
            filters.country?.let { add("country", it.toJson()) }
            filters.genre?.let { add("genre", it.toJson()) }
            filters.language?.let { add("language", it.toJson()) }
            filters.region?.let { add("region", it.toJson()) }
            filters.city?.let { add("city", it.toJson()) }
            // ordering is the only field written whether or not it is null.
            addProperty("ordering", filters.ordering)
            filters.genres?.let { add("genres", it.toJson()) }
            filters.languages?.let { add("languages", it.toJson()) }
            filters.countries?.let { add("countries", it.toJson()) }
        }.toString()
    }

    fun decode(json: String): StationCatalogFilters? {
        return try {
            val root = JsonParser.parseString(json).asJsonObject
            StationCatalogFilters(
                country = root.option("country"),
                genre = root.option("genre"),
                language = root.option("language"),
                region = root.option("region"),
                city = root.option("city"),
                ordering = root.string("ordering") ?: "for_you",
                genres = root.options("genres"),
                languages = root.options("languages"),
                countries = root.options("countries"),
            )
        } catch (e: RuntimeException) {
            // This catches JsonParseException, IllegalStateException from asJsonObject or
            // asJsonArray, IllegalArgumentException from require, and ArithmeticException from
            // intValueExact. One bad field therefore discards the whole filter set.
            null
        }
    }

    private fun List<CatalogFilterOption>.toJson(): JsonArray {
        return JsonArray().apply {
            this@toJson.forEach { add(it.toJson()) }
        }
    }

    private fun CatalogFilterOption.toJson(): JsonObject {
        return JsonObject().apply {
            addProperty("id", id)
            addProperty("name", name)
            flagUrl?.let { addProperty("flagUrl", it) }
            addProperty("isSubgenre", isSubgenre)
            imageUrl?.let { addProperty("imageUrl", it) }
            parentId?.let { addProperty("parentId", it) }
            addProperty("stationsCount", stationsCount)
        }
    }

    private fun JsonObject.option(key: String): CatalogFilterOption? {
        // A value that is present but is not an object throws inside asJsonObject instead of
        // producing null.
        return value(key)?.asJsonObject?.toOption()
    }

    private fun JsonObject.options(key: String): List<CatalogFilterOption>? {
        // A single element that is not an object, or that lacks id or name, fails the whole decode
        // rather than being skipped.
        return value(key)?.asJsonArray?.map { it.asJsonObject.toOption() }
    }

    private fun JsonObject.toOption(): CatalogFilterOption {
        // Only id and name are required. isSubgenre defaults to false, stationsCount defaults to
        // 0, and the remaining fields stay null when absent.
        return CatalogFilterOption(
            id = requireNotNull(integer("id")),
            name = requireNotNull(string("name")),
            flagUrl = string("flagUrl"),
            isSubgenre = boolean("isSubgenre") ?: false,
            imageUrl = string("imageUrl"),
            parentId = integer("parentId"),
            stationsCount = integer("stationsCount") ?: 0,
        )
    }

    private fun JsonObject.value(key: String): JsonElement? = get(key)?.takeIf { !it.isJsonNull }

    private fun JsonObject.string(key: String): String? = value(key)?.let { element ->
        require(element.isJsonPrimitive && element.asJsonPrimitive.isString)
        element.asString
    }

    private fun JsonObject.integer(key: String): Int? = value(key)?.let { element ->
        require(element.isJsonPrimitive && element.asJsonPrimitive.isNumber)
        // intValueExact accepts 3.0 as 3. It throws for 3.5 or for 3000000000, which is outside
        // the Int range.
        element.asBigDecimal.intValueExact()
    }

    private fun JsonObject.boolean(key: String): Boolean? = value(key)?.let { element ->
        require(element.isJsonPrimitive && element.asJsonPrimitive.isBoolean)
        element.asBoolean
    }
}

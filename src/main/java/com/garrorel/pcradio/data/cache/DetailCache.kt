/*
 * Keeps process-wide tables of country, language and genre records, each keyed by the record's id,
 * in one shared singleton. Put methods add records or replace them by id. Getters return null for
 * ids never stored or already cleared. Each clear method empties one table. Every method locks the
 * same monitor, so concurrent callers never see a table mid-update.
 */
package com.garrorel.pcradio.data.cache

import com.garrorel.pcradio.data.dto.CountryDto
import com.garrorel.pcradio.data.dto.GenreDto
import com.garrorel.pcradio.data.dto.LanguageDto

object DetailCache {
    private val countryMap = mutableMapOf<Int, CountryDto>()
    private val languageMap = mutableMapOf<Int, LanguageDto>()
    private val genreMap = mutableMapOf<Int, GenreDto>()

    @Synchronized
    fun putCountries(items: Collection<CountryDto>) {
        // A later record with an id already present overwrites the earlier one.
        items.forEach { countryMap[it.id] = it }
    }

    @Synchronized
    fun getCountry(id: Int): CountryDto? = countryMap[id]

    @Synchronized
    fun putLanguages(items: Collection<LanguageDto>) {
        items.forEach { languageMap[it.id] = it }
    }

    @Synchronized
    fun getLanguage(id: Int): LanguageDto? = languageMap[id]

    @Synchronized
    fun putGenres(items: Collection<GenreDto>) {
        items.forEach { genreMap[it.id] = it }
    }

    @Synchronized
    fun getGenre(id: Int): GenreDto? = genreMap[id]

    @Synchronized
    fun clearCountries() = countryMap.clear()

    @Synchronized
    fun clearLanguages() = languageMap.clear()

    @Synchronized
    fun clearGenres() = genreMap.clear()
}

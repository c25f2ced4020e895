package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.cache.DetailCache
import com.garrorel.pcradio.data.dto.CountryDto
import com.garrorel.pcradio.domain.settings.GetDefaultCountryUseCase
import com.garrorel.pcradio.util.AppLog

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CountryListViewModel(
    private val repository: StationRepository,
    private val getDefaultCountryUseCase: GetDefaultCountryUseCase
) : ViewModel() {

    private var currentLoadJob: Job? = null
    private var loadGeneration: Int = 0

    private val _countries = MutableStateFlow<List<CountryDto>>(emptyList())
    val countries: StateFlow<List<CountryDto>> = _countries.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _paginationError = MutableStateFlow<String?>(null)
    val paginationError: StateFlow<String?> = _paginationError.asStateFlow()

    private var currentPage = 1
    private var hasMore = true
    private val pageSize = 30
    private var currentLang: String = "en"
    private var currentOrdering: String = "-stations_count"

    private val _userCountry = MutableStateFlow<CountryDto?>(null)
    val userCountry: StateFlow<CountryDto?> = _userCountry.asStateFlow()
    private val _userCountryFilterNameEn = MutableStateFlow<String?>(null)
    val userCountryFilterNameEn: StateFlow<String?> = _userCountryFilterNameEn.asStateFlow()
    private val _userCountryId = MutableStateFlow<Int?>(null)
    val userCountryId: StateFlow<Int?> = _userCountryId.asStateFlow()

    private val userCountryIdKey = "user_country_id"
    private val userCountryNameKey = "user_country_name"
    private val userCountryStationsKey = "user_country_stations_count"
    private val userCountryFlagUrlKey = "user_country_flag_url"
    private val userCountryContinentKey = "user_country_continent"
    private val userCountryFilterNameEnKey = "user_country_filter_name_en"
    private val userCountryLangKey = "user_country_lang"
    private var userCountryInitInProgress: Boolean = false

    init {
        if (_countries.value.isEmpty()) {
            loadNextPage()
        }
    }

    fun loadAllCountries() {
        resetCountries()
    }

    suspend fun fetchCountryByName(name: String): com.garrorel.pcradio.data.dto.CountryDto? {
        return try {
            val response = repository.searchCountries(name, currentLang, null)
            // Prefers an exact case-insensitive match, otherwise the first result. Any exception
            // yields null.
            val country = response.results.firstOrNull { it.name.equals(name, ignoreCase = true) }
                ?: response.results.firstOrNull()
            if (country != null) {
                com.garrorel.pcradio.data.cache.DetailCache.putCountries(listOf(country))
            }
            country
        } catch (e: Exception) {
            null
        }
    }

    suspend fun fetchCountryByIdOrName(id: Int, name: String): com.garrorel.pcradio.data.dto.CountryDto? {
        // Lookup order is the cache, then the loaded page list, then a network search by name.
        com.garrorel.pcradio.data.cache.DetailCache.getCountry(id)?.let { return it }
        _countries.value.firstOrNull { it.id == id }?.let {
            com.garrorel.pcradio.data.cache.DetailCache.putCountries(listOf(it))
            return it
        }
        return fetchCountryByName(name)
    }

    fun setLang(lang: String) {
        // The country list is not reloaded here. The in-memory user country is cleared, and the
        // prefs snapshot is checked against the saved language later in ensureUserCountry.
        if (currentLang == lang) return
        currentLang = lang
        DetailCache.clearCountries()
        _userCountry.value = null
        _userCountryId.value = null
        _userCountryFilterNameEn.value = null
        // Не пытаемся обновить локальную страну насильно:
        // продолжаем опираться на сервер (/by_ip/).
    }

    fun setOrdering(ordering: String) {
        loadGeneration++
        currentLoadJob?.cancel()
        currentOrdering = ordering
        currentPage = 1
        hasMore = true
        _countries.value = emptyList()
        _paginationError.value = null
        _isLoading.value = false
        loadNextPage()
    }

    fun loadNextPage() {
        if (_isLoading.value || !hasMore) return
        val requestGeneration = loadGeneration
        // The page is captured so that currentPage advances only on success. A failed page is
        // requested again by retryNextPage. For example, after page 2 succeeds, currentPage
        // becomes 3.
        val requestPage = currentPage

        _isLoading.value = true
        currentLoadJob = viewModelScope.launch {
            try {
                val response = repository.getCountries(requestPage, pageSize, currentLang, currentOrdering)
                // A newer reset, ordering change or search bumps loadGeneration, so a response
                // captured under an older generation is dropped instead of overwriting the newer
                // list.
                if (requestGeneration != loadGeneration) return@launch
                val newCountries = response.results
                // Page 1 replaces the list and later pages append to it. distinctBy keeps the
                // first entry per id, so a country repeated across shifted pages shows once.
                val updatedList = if (requestPage == 1) {
                    newCountries.distinctBy { it.id }
                } else {
                    (_countries.value + newCountries).distinctBy { it.id }
                }
                _countries.value = updatedList

                hasMore = response.next != null
                currentPage = requestPage + 1
                _error.value = null
                _paginationError.value = null
            } catch (e: Exception) {
                if (requestGeneration != loadGeneration) return@launch
                // A failure after rows are already shown goes to paginationError and keeps the
                // list. A failure on the first page goes to error.
                if (requestPage > 1 && _countries.value.isNotEmpty()) {
                    _paginationError.value = e.message ?: "Unknown error"
                } else {
                    _error.value = e.message
                }
            } finally {
                // Only the current generation clears the spinner, so a cancelled older job's
                // finally cannot switch off loading that a newer request has started.
                if (requestGeneration == loadGeneration) {
                    _isLoading.value = false
                }
            }
        }
    }

    fun retryNextPage() {
        _paginationError.value = null
        loadNextPage()
    }

    fun searchCountries(query: String, lang: String = "en", ordering: String? = null) {
        // lang всегда берём из currentLang вьюмодели
        if (ordering != null) currentOrdering = ordering
        // A search takes a new generation like a reset, so an in-flight page load cannot overwrite
        // the search results.
        val requestGeneration = loadGeneration.plus(1)
        loadGeneration = requestGeneration
        currentLoadJob?.cancel()
        _isLoading.value = true
        _error.value = null
        _paginationError.value = null
        currentLoadJob = viewModelScope.launch {
            try {
                val response = repository.searchCountries(query, currentLang, ordering ?: currentOrdering)
                if (requestGeneration != loadGeneration) return@launch
                val newCountries = response.results.distinctBy { it.id }
                _countries.value = newCountries
                // hasMore = false makes loadNextPage a no-op, so paging stays off until
                // resetCountries or setOrdering starts over from page 1.
                hasMore = false // Поиск без пагинации
                currentPage = 1
            } catch (e: Exception) {
                if (requestGeneration != loadGeneration) return@launch
                _error.value = e.message
            } finally {
                if (requestGeneration == loadGeneration) {
                    _isLoading.value = false
                }
            }
        }
    }

    fun resetCountries() {
        loadGeneration++
        currentLoadJob?.cancel()
        currentPage = 1
        hasMore = true
        _countries.value = emptyList()
        _error.value = null
        _paginationError.value = null
        // The cancelled job's finally will not clear loading because its generation is stale, and
        // loadNextPage returns early while loading is true, so it is cleared here first.
        _isLoading.value = false
        loadNextPage()
    }

    fun ensureUserCountry(context: android.content.Context, lang: String) {
        // viewModelScope runs on the main dispatcher, so a plain flag is enough to stop
        // overlapping runs. The finally below clears it on every path, including the early return.
        if (userCountryInitInProgress) return
        userCountryInitInProgress = true
        viewModelScope.launch {
            try {
                val prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                // Если язык изменился, сбрасываем пользовательскую страну и заново определяем её
                // по IP/abbr/name.
                if (shouldRefreshUserCountryLanguage(prefs)) {
                    clearUserCountrySnapshot(prefs)
                    _userCountry.value = null
                    _userCountryId.value = null
                    _userCountryFilterNameEn.value = null
                }
                val manualDefaultCountry = getDefaultCountryUseCase()
                // A manual default country takes priority over every automatic source, and the
                // return below skips the IP lookup entirely.
                if (manualDefaultCountry != null && manualDefaultCountry.id > 0 && manualDefaultCountry.name.isNotBlank()) {
                    val countryFromCache = try {
                        // Localized details are used for display. A failure falls back to the
                        // manual country's own fields.
                        repository.getCountryDetails(manualDefaultCountry.id, currentLang)
                    } catch (e: Exception) {
                        null
                    }
                    val flagUrl = repository.normalizeCountryFlagUrl(
                        countryFromCache?.flag_url ?: manualDefaultCountry.flagUrl
                    )
                    val localizedName = countryFromCache?.name ?: manualDefaultCountry.name
                    // A stations count of zero from details is treated as missing.
                    val stationsCount = countryFromCache?.stations_count?.takeIf { it > 0 }
                        ?: manualDefaultCountry.stationsCount
                    AppLog.d("RS_COUNTRY", "Manual country override detected: id=${manualDefaultCountry.id}, name='${manualDefaultCountry.name}'")
                    _userCountry.value = CountryDto(
                        id = manualDefaultCountry.id,
                        name = localizedName,
                        stations_count = stationsCount,
                        continent = null,
                        flag_url = flagUrl
                    )
                    updateUserCountryId(_userCountry.value)
                    val filterNameEn = try {
                        // The filter name is always taken in English, whatever the display
                        // language is.
                        repository.getCountryDetails(manualDefaultCountry.id, "en").name
                    } catch (e: Exception) {
                        manualDefaultCountry.name
                    }
                    _userCountryFilterNameEn.value = filterNameEn
                    persistUserCountryFilterNameEn(prefs, filterNameEn)
                    persistUserCountrySnapshot(prefs, _userCountry.value)
                    return@launch
                }

                // userCountryId is taken from prefs before any network call, so a stored id shows
                // up at once.
                _userCountryId.value = prefs.getInt(userCountryIdKey, 0).takeIf { it > 0 }
                if (_userCountry.value == null) {
                    // The saved snapshot fills the card while the IP lookup below is still
                    // pending.
                    restoreUserCountrySnapshot(prefs)?.let { snapshot ->
                        _userCountry.value = snapshot
                        updateUserCountryId(snapshot)
                        _userCountryFilterNameEn.value = prefs.getString(userCountryFilterNameEnKey, null)
                    }
                }

                val savedAbbr = prefs.getString("user_country_abbr", null)
                val lastIpCheck = prefs.getLong("user_country_last_ip_check", 0L)
                val now = System.currentTimeMillis()
                val shouldCheckByIp = true // Всегда запрашиваем актуальную страну по IP с сервера
                var checkedByIp = false
                AppLog.d("RS_COUNTRY", "ensureUserCountry: savedAbbr=$savedAbbr, lastCheck=$lastIpCheck, shouldCheckByIp=$shouldCheckByIp")

                if (shouldCheckByIp) {
                    checkedByIp = true
                    AppLog.d("RS_COUNTRY", "Requesting country by IP (server-detected), lang=$lang")
                    // The IP result wins. The abbreviation path runs only when by_ip fails and an
                    // abbreviation is left over from an earlier successful by_ip.
                    val byIp = fetchUserCountryByIp(prefs, now)
                    if (byIp != null) {
                        AppLog.d("RS_COUNTRY", "Using country from by_ip: ${byIp.name}")
                        _userCountry.value = byIp
                        updateUserCountryId(_userCountry.value)
                        persistUserCountrySnapshot(prefs, _userCountry.value)
                    } else if (!savedAbbr.isNullOrBlank()) {
                        try {
                            AppLog.d("RS_COUNTRY", "Requesting country by abbr: $savedAbbr, lang=$lang")
                            // Requests use currentLang. The lang parameter appears only in log
                            // output.
                            val countryName = repository.getCountryNameByAbbr(savedAbbr, currentLang)
                            AppLog.d("RS_COUNTRY", "by_abbr response name: '$countryName'. Resolving full country via search...")
                            try {
                                val nameEn = repository.getCountryNameByAbbr(savedAbbr, "en")
                                _userCountryFilterNameEn.value = nameEn
                                persistUserCountryFilterNameEn(prefs, nameEn)
                                AppLog.d("RS_COUNTRY", "by_abbr(en) for filtering: '${nameEn}'")
                            } catch (e: Exception) {
                                AppLog.d("RS_COUNTRY", "by_abbr(en) error: ${e.message}")
                            }

                            // Prefers an exact case-insensitive name match, otherwise the first
                            // search hit.
                            val found = repository.searchCountries(countryName, currentLang, null)
                            val match =
                                found.results.firstOrNull { it.name.equals(countryName, ignoreCase = true) }
                                    ?: found.results.firstOrNull()
                            if (match != null) {
                                AppLog.d("RS_COUNTRY", "Search matched country: id=${match.id}, name='${match.name}', stations=${match.stations_count}")
                                _userCountry.value = match
                                updateUserCountryId(_userCountry.value)
                                persistUserCountrySnapshot(prefs, _userCountry.value)
                            } else {
                                AppLog.d("RS_COUNTRY", "Search by name returned empty. User country card will be hidden.")
                            }
                        } catch (e: Exception) {
                            // Ошибка определения страны по abbr: ниже проверяется запасной вариант по IP
                        }
                    }
                }

                if (_userCountry.value == null && !checkedByIp) {
                    AppLog.d("RS_COUNTRY", "Falling back to country by IP after abbr resolution failure.")
                    val fallback = fetchUserCountryByIp(prefs, now)
                    if (fallback != null) {
                        _userCountry.value = fallback
                        updateUserCountryId(fallback)
                        persistUserCountrySnapshot(prefs, _userCountry.value)
                    }
                }
            } finally {
                userCountryInitInProgress = false
            }
        }
    }

    private fun updateUserCountryId(country: com.garrorel.pcradio.data.dto.CountryDto?) {
        // Non-positive ids map to null.
        _userCountryId.value = country?.id?.takeIf { it > 0 }
    }

    private fun shouldRefreshUserCountryLanguage(prefs: android.content.SharedPreferences): Boolean {
        val savedLang = prefs.getString(userCountryLangKey, null)
        // A missing saved language, as on first run, never triggers a refresh.
        return !savedLang.isNullOrBlank() && savedLang != currentLang
    }

    private fun restoreUserCountrySnapshot(prefs: android.content.SharedPreferences): CountryDto? {
        val id = prefs.getInt(userCountryIdKey, 0)
        val name = prefs.getString(userCountryNameKey, null)
        // A snapshot without a positive id or a non-blank name counts as absent.
        if (id <= 0 || name.isNullOrBlank()) return null
        return CountryDto(
            id = id,
            name = name,
            stations_count = prefs.getInt(userCountryStationsKey, 0),
            continent = prefs.getInt(userCountryContinentKey, -1).takeIf { it >= 0 },
            flag_url = prefs.getString(userCountryFlagUrlKey, null)
        )
    }

    private fun persistUserCountrySnapshot(
        prefs: android.content.SharedPreferences,
        country: CountryDto?
    ) {
        // Records currentLang alongside the fields so that a later language change can be
        // detected. A null continent is stored as -1.
        country ?: return
        prefs.edit()
            .putInt(userCountryIdKey, country.id)
            .putString(userCountryNameKey, country.name)
            .putInt(userCountryStationsKey, country.stations_count)
            .putString(userCountryFlagUrlKey, country.flag_url)
            .putInt(userCountryContinentKey, country.continent ?: -1)
            .putString(userCountryLangKey, currentLang)
            .apply()
    }

    private fun persistUserCountryFilterNameEn(
        prefs: android.content.SharedPreferences,
        nameEn: String?
    ) {
        // A blank name is not stored, so the previously saved filter name stays.
        if (nameEn.isNullOrBlank()) return
        prefs.edit().putString(userCountryFilterNameEnKey, nameEn).apply()
    }

    private fun clearUserCountrySnapshot(prefs: android.content.SharedPreferences) {
        // The abbreviation, fingerprint and last-check keys are kept, so the abbreviation fallback
        // still works after a language change.
        prefs.edit()
            .remove(userCountryIdKey)
            .remove(userCountryNameKey)
            .remove(userCountryStationsKey)
            .remove(userCountryFlagUrlKey)
            .remove(userCountryContinentKey)
            .remove(userCountryFilterNameEnKey)
            .remove(userCountryLangKey)
            .apply()
    }

    private suspend fun fetchUserCountryByIp(
        prefs: android.content.SharedPreferences,
        checkedAtMs: Long
    ): CountryDto? {
        return try {
            val ipCountry = repository.getCountryByIp(null, currentLang)
            val result = CountryDto(
                id = ipCountry.id,
                name = ipCountry.name,
                stations_count = ipCountry.stations_count,
                continent = ipCountry.continent,
                flag_url = ipCountry.flag_url
            )
            AppLog.d("RS_COUNTRY", "by_ip response: id=${ipCountry.id}, name='${ipCountry.name}', abbr='${ipCountry.abbr}', stations=${ipCountry.stations_count}")
            // Prefs are written before the English lookup, so a failure there does not lose the
            // abbreviation. A blank fingerprint becomes null, which removes that key.
            prefs.edit()
                .putString("user_country_abbr", ipCountry.abbr)
                .putString("user_country_ip_fingerprint", ipCountry.ip_fingerprint?.trim()?.takeIf { it.isNotEmpty() })
                .putLong("user_country_last_ip_check", checkedAtMs)
                .apply()
            AppLog.d("RS_COUNTRY", "Saved to prefs abbr='${ipCountry.abbr}', fingerprint='${ipCountry.ip_fingerprint}', ts=$checkedAtMs")
            // A failure of the English name lookup is only logged and still returns the IP
            // country.
            try {
                val nameEn = repository.getCountryNameByAbbr(ipCountry.abbr, "en")
                _userCountryFilterNameEn.value = nameEn
                persistUserCountryFilterNameEn(prefs, nameEn)
                AppLog.d("RS_COUNTRY", "by_abbr(en) for filtering: '${nameEn}'")
            } catch (e: Exception) {
                AppLog.d("RS_COUNTRY", "by_abbr(en) error: ${e.message}")
            }
            result
        } catch (e: Exception) {
            AppLog.d("RS_COUNTRY", "by_ip error: ${e.message}")
            null
        }
    }
}

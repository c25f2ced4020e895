/*
 * Declares the Retrofit service for the app's radio catalog backend, covering stations, countries,
 * continents, genres, languages, regions, cities, promos and name-to-id resolution. Retrofit
 * generates the implementation. Each suspend method builds one HTTP request from its path and
 * query annotations, serializes any @Body with the configured converter, and decodes the JSON
 * reply into the declared type. The methods share no state and need no call order; paging is
 * driven by the caller passing page or page_size. Most methods default lang to "en", so that
 * parameter is sent even when the caller omits it, while nullable query arguments left null are
 * dropped from the URL.
 */
package com.garrorel.pcradio.data.api

import com.garrorel.pcradio.data.dto.CitiesResponse
import com.garrorel.pcradio.data.dto.CityDto
import com.garrorel.pcradio.data.dto.CountriesResponse
import com.garrorel.pcradio.data.dto.CountryDto
import com.garrorel.pcradio.data.dto.GenreDto
import com.garrorel.pcradio.data.dto.GenresResponse
import com.garrorel.pcradio.data.dto.GenresTopResponse
import com.garrorel.pcradio.data.dto.LanguageDto
import com.garrorel.pcradio.data.dto.LanguagesResponse
import com.garrorel.pcradio.data.dto.RegionDto
import com.garrorel.pcradio.data.dto.RegionsResponse
import com.garrorel.pcradio.data.dto.StationDetailsDto
import com.garrorel.pcradio.data.dto.StationsResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Any method whose return type is not wrapped in Response throws from the suspend call on a
 * non-2xx status, so callers of those methods must catch the failure.
 */
interface PCRadioApi {
    /**
     * The station ids go in the JSON body, and the filter and paging values go on the query
     * string. For example, passing only a body and page = 2 yields "?page=2&lang=en".
     */
    @POST("/api/app/stations/by_ids/")
    suspend fun getStationsByIds(
        @Body body: StationsByIdsRequest,
        @Query("ordering") ordering: String? = null,
        @Query("page")     page: Int? = null,
        @Query("page_size")pageSize: Int? = null,
        @Query("lang")     lang: String = "en",
        @Query("country")  country: Int? = null,
        @Query("region")   region: Int? = null,
        @Query("city")     city: Int? = null,
        @Query("genre")    genre: Int? = null,
        @Query("availability_country") availabilityCountry: Int? = null
    ): StationsResponse

    /**
     * limit is typed String here, while the other limit parameters in this interface are Int, so
     * callers must format it themselves.
     */
    @GET("/api/app/stations/")
    suspend fun getStations(
        @Query("ordering") ordering: String? = null,
        @Query("limit") limit: String? = null,
        @Query("page") page: Int? = null,
        @Query("country") country: Int? = null,
        @Query("lang") lang: String = "en"
    ): StationsResponse

    /**
     * All filters here are Strings, unlike the Int filters of getStationsByIds. The caller decides
     * how ids are written into them.
     */
    @GET("/api/app/stations/smart-rating/")
    suspend fun getSmartRatingStations(
        // --- Country context & filters ---
        @Query("country_context") countryContext: String? = null,
        @Query("country") country: String? = null,
        @Query("genre") genre: String? = null,
        @Query("language") language: String? = null,
        @Query("region") region: String? = null,
        @Query("city") city: String? = null,
        // --- Optional search/ordering/pagination/lang ---
        @Query("search") search: String? = null,
        @Query("ordering") ordering: String? = null,
        @Query("page") page: Int? = null,
        @Query("page_size") pageSize: Int? = null,
        @Query("lang") lang: String = "en"
    ): StationsResponse

    /**
     * station_country is a separate parameter from country, so both can be sent in the same
     * request. genre is an Int here, although the same name is a String in getSmartRatingStations.
     */
    @GET("/api/app/stations/listening-today/")
    suspend fun getListeningTodayStations(
        // --- Country context & filters ---
        @Query("country_context") countryContext: String? = null,
        @Query("country") country: String? = null,
        @Query("station_country") stationCountry: String? = null,
        // --- Optional genre filter ---
        @Query("genre") genre: Int? = null,
        // --- Pagination / misc ---
        @Query("page") page: Int? = null,
        @Query("page_size") pageSize: Int? = null,
        @Query("lang") lang: String = "en"
    ): StationsResponse

    /**
     * Only country, paging and lang can be set. With every argument left at its default, the
     * request is the bare path plus "?lang=en".
     */
    @GET("/api/app/stations/new/")
    suspend fun getNewStations(
        @Query("country") country: String? = null,
        @Query("page") page: Int? = null,
        @Query("page_size") pageSize: Int? = null,
        @Query("lang") lang: String = "en"
    ): StationsResponse

    // Обычный текстовый поиск 
    @POST("/api/app/stations/search/")
    suspend fun searchStationsFulltext(
        @Body body: Map<String, String>,
        @Query("page") page: Int? = null,
        @Query("page_size") pageSize: Int? = null,
        @Query("lang") lang: String = "en"
    ): StationsResponse

    /**
     * Despite the name, this takes no id list. It filters only through the String query parameters
     * below.
     */
    @GET("/api/app/stations/universal/")
    suspend fun getStationsUniversalByIds(
        @Query("country") country: String? = null,
        @Query("genre") genre: String? = null,
        @Query("language") language: String? = null,
        @Query("region") region: String? = null,
        @Query("city") city: String? = null,
        @Query("ordering") ordering: String? = null,
        @Query("page") page: Int? = null,
        @Query("page_size") pageSize: Int? = null,
        @Query("lang") lang: String = "en"
    ): StationsResponse

    // Страны
    @GET("/api/app/countries/by_ip/")
    suspend fun getCountryByIp(
        @Query("ip") ip: String? = null,
        @Query("lang") lang: String = "en"
    ): CountryByIpResponse

    /**
     * abbr has no default and is not nullable, so every call must supply it.
     */
    @GET("/api/app/countries/by_abbr/")
    suspend fun getCountryNameByAbbr(
        @Query("abbr") abbr: String,
        @Query("lang") lang: String = "en"
    ): CountryNameResponse

    /**
     * The id is substituted into {id} in the path, so an id of 5 requests
     * "/api/app/countries/5/?lang=en".
     */
    @GET("/api/app/countries/{id}/")
    suspend fun getCountryDetails(
        @Path("id") id: Int,
        @Query("lang") lang: String = "en"
    ): CountryDto

    /**
     * Both limit and page_size are declared, and the request carries only those the caller sets.
     */
    @GET("/api/app/countries/")
    suspend fun getCountries(
        @Query("search") search: String? = null,
        @Query("page") page: Int? = null,
        @Query("limit") limit: Int? = null,
        @Query("lang") lang: String = "en",
        @Query("ordering") ordering: String? = null,
        @Query("page_size") pageSize: Int? = null
    ): CountriesResponse

    /**
     * The continent id comes from the path, and the country list is paged through page and limit.
     */
    @GET("/api/app/continents/{id}/countries/")
    suspend fun getCountriesByContinent(
        @Path("id") id: Int,
        @Query("lang") lang: String = "en",
        @Query("ordering") ordering: String? = null,
        @Query("page") page: Int? = null,
        @Query("limit") limit: Int? = null
    ): CountriesResponse



    // Жанры
    @GET("/api/app/genres/?include_genre_images=1")
    suspend fun getGenres(
            @Query("lang") lang: String = "en"
        ): GenresResponse

        /**
         * This uses the same URL as getGenres and getGenresPaged. The fixed include_genre_images=1
         * is kept, and set query parameters are appended after it, as in
         * "?include_genre_images=1&lang=en&page=3".
         */
        @GET("/api/app/genres/?include_genre_images=1")
    suspend fun getGenresFull(
        @Query("lang") lang: String = "en",
        @Query("search") search: String? = null,
        @Query("ordering") ordering: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("page") page: Int? = null,
        @Query("page_size") pageSize: Int? = null
    ): GenresResponse

    /**
     * This is a narrower form of getGenresFull that accepts only lang and page.
     */
    @GET("/api/app/genres/?include_genre_images=1")
    suspend fun getGenresPaged(
        @Query("lang") lang: String = "en",
        @Query("page") page: Int? = null
    ): GenresResponse

    /**
     * This sends only lang. getLanguagesFull and getLanguagesPaged call the same path with more
     * parameters.
     */
    @GET("/api/app/languages/")
    suspend fun getLanguages(
        @Query("lang") lang: String = "en"
    ): LanguagesResponse

    /**
     * Any of search, ordering, limit and page that is left null is omitted from the request.
     */
    @GET("/api/app/languages/")
    suspend fun getLanguagesFull(
        @Query("lang") lang: String = "en",
        @Query("search") search: String? = null,
        @Query("ordering") ordering: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("page") page: Int? = null
    ): LanguagesResponse

    /**
     * This pages through the same endpoint as getLanguages.
     */
    @GET("/api/app/languages/")
    suspend fun getLanguagesPaged(
        @Query("lang") lang: String = "en",
        @Query("page") page: Int? = null
    ): LanguagesResponse

    /**
     * Unlike its siblings, lang has no default here, so the caller must pass it.
     */
    @GET("/api/app/languages/{id}/")
    suspend fun getLanguageDetails(
        @Path("id") id: Int,
        @Query("lang") lang: String
    ): LanguageDto

    /**
     * The reply is decoded as a bare JSON array of genres rather than a paged wrapper, unlike
     * getGenres.
     */
    @POST("/api/app/genres/by_ids/?include_genre_images=1")
    suspend fun getGenresByIds(
        @Body body: GenresByIdsRequest,
        @Query("lang") lang: String = "en"
    ): List<GenreDto>

    /**
     * country is required here. limit is sent only when it is not null.
     */
    @GET("/api/app/genres/top/")
    suspend fun getTopGenresByCountry(
        @Query("country") country: Int,
        @Query("limit") limit: Int? = null,
        @Query("lang") lang: String = "en"
    ): GenresTopResponse


    // Регионы
    @GET("/api/app/regions/")
    suspend fun getRegions(
        @Query("country") country: Int? = null,
        @Query("genre") genre: Int? = null,
        @Query("language") language: Int? = null,
        @Query("page") page: Int? = null,
        @Query("ordering") ordering: String? = null,
        @Query("page_size") pageSize: Int? = null
    ): RegionsResponse

    /**
     * This takes no lang parameter, so the request carries only the id in the path.
     */
    @GET("/api/app/regions/{id}/")
    suspend fun getRegionDetails(
        @Path("id") id: Int
    ): RegionDto

    // Города
    @GET("/api/app/cities/")
    suspend fun getCities(
        @Query("country") country: Int? = null,
        @Query("region") region: Int? = null,
        @Query("genre") genre: Int? = null,
        @Query("language") language: Int? = null,
        @Query("page") page: Int? = null,
        @Query("ordering") ordering: String? = null,
        @Query("page_size") pageSize: Int? = null
    ): CitiesResponse

    /**
     * As with getRegionDetails, only the path id is sent.
     */
    @GET("/api/app/cities/{id}/")
    suspend fun getCityDetails(
        @Path("id") id: Int
    ): CityDto

    // Промо
    @GET("/api/app/promos/")
    suspend fun getPromos(
        @Query("lang") lang: String? = null
    ): PromoAppsResponse

    /**
     * This and getStationDetailsResponse call the same URL. This one returns the body directly and
     * throws on an HTTP error status.
     */
    @GET("/api/app/stations/{id}/")
    suspend fun getStationDetails(@Path("id") id: Int): StationDetailsDto

    /**
     * The Response wrapper gives access to the status code and headers without an exception on a
     * non-2xx reply. body() is null in that case, so callers must check isSuccessful first.
     */
    @GET("/api/app/stations/{id}/")
    suspend fun getStationDetailsResponse(@Path("id") id: Int): Response<StationDetailsDto>

    // ===== RESOLVE API =====
    data class ResolveNamesRequest(
        val name: String? = null,
        val names: List<String>? = null
    )

    /**
     * Each entry echoes one query string. Both id and ids are nullable, so an entry may carry
     * either, both or neither, and callers must handle every case.
     */
    data class ResolveItem(
        val query: String,
        val id: Int? = null,
        val ids: List<Int>? = null
    )

    /**
     * This is the shared reply shape for the country, genre and language resolve calls.
     */
    data class ResolveIdsResponse(
        val results: List<ResolveItem>
    )

    /**
     * The names go in the body as either a single name or a names list. match and limit are sent
     * only when they are not null.
     */
    @POST("/api/app/countries/resolve_ids/")
    suspend fun resolveCountryIds(
        @Body body: ResolveNamesRequest,
        @Query("lang") lang: String = "en",
        @Query("match") match: String? = null,
        @Query("limit") limit: Int? = null
    ): ResolveIdsResponse

    /**
     * This has the same contract as resolveCountryIds but runs against the genres resource.
     */
    @POST("/api/app/genres/resolve_ids/")
    suspend fun resolveGenreIds(
        @Body body: ResolveNamesRequest,
        @Query("lang") lang: String = "en",
        @Query("match") match: String? = null,
        @Query("limit") limit: Int? = null
    ): ResolveIdsResponse

    /**
     * This has the same contract as resolveCountryIds but runs against the languages resource.
     */
    @POST("/api/app/languages/resolve_ids/")
    suspend fun resolveLanguageIds(
        @Body body: ResolveNamesRequest,
        @Query("lang") lang: String = "en",
        @Query("match") match: String? = null,
        @Query("limit") limit: Int? = null
    ): ResolveIdsResponse

    /**
     * This is the only resolve call here with no query parameters, so the whole request is its
     * body.
     */
    @POST("/api/app/stations/legacy/resolve_ids/")
    suspend fun resolveLegacyFavoriteStationIds(
        @Body body: LegacyFavoriteIdsResolveRequest
    ): LegacyFavoriteIdsResolveResponse
}

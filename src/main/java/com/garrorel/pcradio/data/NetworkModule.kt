/*
 * Builds and holds the app's shared HTTP stack: OkHttp clients, Retrofit instances, API proxies, a
 * media URL resolver and the content-availability country state. initialize must run first; it
 * fixes the base URL overrides, the country store and the anonymous auth token provider, and most
 * API getters check its flag. Calls on the main client pass through version headers, anonymous
 * auth, availability country, language and unknown-host retry interceptors, while the auth client
 * adds only version headers and retry, so token requests never go through the auth interceptor.
 * Every client starts from one base builder that sets timeouts and debug logging and, on old
 * Android, adds a bundled root certificate as a fallback trust anchor. Playback uses one cached
 * client whose trust manager is a RecoveringStreamTrustManager backed by a cache directory.
 */
package com.garrorel.pcradio.data

import android.content.Context
import android.net.http.X509TrustManagerExtensions
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import com.garrorel.pcradio.BuildConfig
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.api.AnonymousAuthApi
import com.garrorel.pcradio.data.api.AppAccountApi
import com.garrorel.pcradio.data.api.CatalogShowcaseApi
import com.garrorel.pcradio.data.api.CatalogTaxonomyApi
import com.garrorel.pcradio.data.api.EditorChoiceApi
import com.garrorel.pcradio.data.api.HomeApi
import com.garrorel.pcradio.data.api.ItunesSearchApi
import com.garrorel.pcradio.data.api.NewStationsApi
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.api.PromoApi
import com.garrorel.pcradio.data.api.SearchTrendingApi
import com.garrorel.pcradio.data.api.StationEngagementApi
import com.garrorel.pcradio.data.api.StationPlaybackReportsApi
import com.garrorel.pcradio.data.api.StationReactionsApi
import com.garrorel.pcradio.data.api.StationTopicApi
import com.garrorel.pcradio.data.api.UserStationSubmissionApi
import com.garrorel.pcradio.data.network.AnonymousAuthInterceptor
import com.garrorel.pcradio.data.network.AnonymousAuthTokenProvider
import com.garrorel.pcradio.data.network.AppVersionHeadersInterceptor
import com.garrorel.pcradio.data.network.AvailabilityCountryContext
import com.garrorel.pcradio.data.network.ContentAvailabilityCountryInterceptor
import com.garrorel.pcradio.data.network.ContentAvailabilityCountryStore
import com.garrorel.pcradio.data.network.LanguageQueryInterceptor
import com.garrorel.pcradio.data.network.SharedPreferencesAnonymousAuthSessionStore
import com.garrorel.pcradio.data.network.tls.RecoveringStreamTrustManager
import com.garrorel.pcradio.data.network.tls.StreamCertificateRecovery
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.net.URI
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object NetworkModule {

    /**
     * Takes the first app-level locale set through AppCompatDelegate, or the JVM default when none
     * is set, and hands on its language tag (for example "en-US"); a null locale yields null.
     */
    private val languageQueryInterceptor = LanguageQueryInterceptor {
        val locales = AppCompatDelegate.getApplicationLocales()
        val locale = if (!locales.isEmpty) {
            locales[0]
        } else {
            Locale.getDefault()
        }
        locale?.toLanguageTag()
    }
    /**
     * Latest country snapshot, replaced by initialize and by updateAvailabilityCountryCode.
     */
    private val _availabilityCountryContext = MutableStateFlow(AvailabilityCountryContext())
    /**
     * Reads DEBUG by reflection; any failure counts as a release build, which keeps HTTP logging
     * off.
     */
    private val isDebugBuild: Boolean = try {
        BuildConfig::class.java.getField("DEBUG").getBoolean(null)
    } catch (_: Throwable) {
        false
    }

    /**
     * Default context for baseOkHttpBuilder; while it is null (before initialize), clients built
     * get no legacy certificate trust.
     */
    @Volatile
    private var appContext: Context? = null

    @Volatile
    private var availabilityCountryStore: ContentAvailabilityCountryStore? = null

    @Volatile
    private var anonymousAuthTokenProvider: AnonymousAuthTokenProvider? = null
    /**
     * Set once by streamOkHttpClient and returned on every later call.
     */
    private var playbackHttpClient: OkHttpClient? = null

    /**
     * Written last in initialize, after every field it guards has been set.
     */
    @Volatile
    private var isInitialized = false

    /**
     * Base URL of the catalog server the API and media hosts point at, from the resource
     * catalog_server_base_url, which a system property of the same name overrides; null (an empty
     * value) keeps the real hosts.
     */
    @Volatile
    private var catalogBaseUrl: String? = null

    /**
     * Base URL of the track artwork search, from the resource itunes_search_base_url, which a
     * system property of the same name overrides; null (an empty value) keeps the public service.
     */
    @Volatile
    private var itunesBaseUrl: String? = null

    val availabilityCountryContext: StateFlow<AvailabilityCountryContext> =
        _availabilityCountryContext.asStateFlow()

    /**
     * Both lambdas look up the token provider at request time, so the interceptor can exist before
     * initialize, but a request made before it throws. The second lambda receives the token that
     * was rejected and supplies its replacement.
     */
    private val anonymousAuthInterceptor = AnonymousAuthInterceptor(
        { requireAnonymousAuthTokenProvider().getValidAccessToken() },
        { failedAccessToken: String ->
            requireAnonymousAuthTokenProvider().recoverAccessTokenAfterUnauthorized(failedAccessToken)
        },
    )

    /**
     * Read on each request; before initialize the store is null and no country code is supplied.
     */
    private val contentAvailabilityCountryInterceptor =
        ContentAvailabilityCountryInterceptor {
            availabilityCountryStore?.getAvailabilityCountryCode()
        }

    private val appVersionHeadersInterceptor =
        AppVersionHeadersInterceptor("3.1.1", "191")

    val authOkHttpClient: OkHttpClient by lazy {
        baseOkHttpBuilder()
            .connectionSpecs(
                listOf(
                    ConnectionSpec.Builder(ConnectionSpec.RESTRICTED_TLS)
                        .tlsVersions(TlsVersion.TLS_1_3, TlsVersion.TLS_1_2)
                        .build(),
                ) + listOfNotNull(
                    // A plain-http catalog server stand-in is the one cleartext host allowed.
                    ConnectionSpec.CLEARTEXT.takeIf { catalogBaseUrl?.startsWith("http://") == true },
                ),
            )
            .addInterceptor(appVersionHeadersInterceptor)
            .addInterceptor(RetryOnUnknownHostInterceptor())
            .build()
    }

    /**
     * Application interceptors run in the order added, after the debug logger from the base
     * builder, so the unknown-host retry sits nearest the network and repeats a request that
     * already carries the headers, token, country and language.
     */
    val appOkHttpClient: OkHttpClient by lazy {
        baseOkHttpBuilder()
            .addInterceptor(appVersionHeadersInterceptor)
            .addInterceptor(anonymousAuthInterceptor)
            .addInterceptor(contentAvailabilityCountryInterceptor)
            .addInterceptor(languageQueryInterceptor)
            .addInterceptor(RetryOnUnknownHostInterceptor())
            .build()
    }

    /**
     * Carries no app headers, token or country, as the search service is outside the catalog
     * backend.
     */
    val itunesOkHttpClient: OkHttpClient by lazy {
        baseOkHttpBuilder()
            .addInterceptor(RetryOnUnknownHostInterceptor())
            .build()
    }

    /**
     * Unlike retrofit, has no initialization check, because initialize itself creates
     * anonymousAuthApi through it.
     */
    val authRetrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(apiBaseUrl())
            .client(authOkHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * The API base URL is read once here, so this must be first used after initialize has set any
     * override.
     */
    val retrofit: Retrofit by lazy {
        check(isInitialized) {
            "NetworkModule.initialize(context) must be called before creating API clients."
        }
        Retrofit.Builder()
            .baseUrl(apiBaseUrl())
            .client(appOkHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Retrofit needs a base URL ending in "/", which an override must keep too. itunesBaseUrl is
     * read at first use, so use before initialize ignores the override.
     */
    val itunesRetrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(itunesBaseUrl ?: "https://itunes.apple.com/")
            .client(itunesOkHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Needs no initialization check, as it is first built inside initialize before the flag is
     * set.
     */
    val anonymousAuthApi: AnonymousAuthApi by lazy {
        authRetrofit.create(AnonymousAuthApi::class.java)
    }

    /**
     * Goes through the auth client, so its calls carry no anonymous token, country or language.
     */
    internal val appAccountApi: AppAccountApi by lazy {
        check(isInitialized) {
            "NetworkModule.initialize(context) must be called before creating API clients."
        }
        authRetrofit.create(AppAccountApi::class.java)
    }

    /**
     * This API and the ones below up to promoApi share the main client with its interceptor chain
     * and fail fast when used before initialize.
     */
    val pcRadioApi: PCRadioApi by lazy {
        check(isInitialized) {
            "NetworkModule.initialize(context) must be called before creating API clients."
        }
        retrofit.create(PCRadioApi::class.java)
    }

    val homeApi: HomeApi by lazy {
        check(isInitialized) {
            "NetworkModule.initialize(context) must be called before creating API clients."
        }
        retrofit.create(HomeApi::class.java)
    }

    val catalogShowcaseApi: CatalogShowcaseApi by lazy {
        check(isInitialized) {
            "NetworkModule.initialize(context) must be called before creating API clients."
        }
        retrofit.create(CatalogShowcaseApi::class.java)
    }

    val editorChoiceApi: EditorChoiceApi by lazy {
        check(isInitialized) {
            "NetworkModule.initialize(context) must be called before creating API clients."
        }
        retrofit.create(EditorChoiceApi::class.java)
    }

    val newStationsApi: NewStationsApi by lazy {
        check(isInitialized) {
            "NetworkModule.initialize(context) must be called before creating API clients."
        }
        retrofit.create(NewStationsApi::class.java)
    }

    val catalogTaxonomyApi: CatalogTaxonomyApi by lazy {
        check(isInitialized) {
            "NetworkModule.initialize(context) must be called before creating API clients."
        }
        retrofit.create(CatalogTaxonomyApi::class.java)
    }

    val stationReactionsApi: StationReactionsApi by lazy {
        check(isInitialized) {
            "NetworkModule.initialize(context) must be called before creating API clients."
        }
        retrofit.create(StationReactionsApi::class.java)
    }

    val stationEngagementApi: StationEngagementApi by lazy {
        check(isInitialized) {
            "NetworkModule.initialize(context) must be called before creating API clients."
        }
        retrofit.create(StationEngagementApi::class.java)
    }

    val stationPlaybackReportsApi: StationPlaybackReportsApi by lazy {
        check(isInitialized) {
            "NetworkModule.initialize(context) must be called before creating API clients."
        }
        retrofit.create(StationPlaybackReportsApi::class.java)
    }

    val stationTopicApi: StationTopicApi by lazy {
        check(isInitialized) {
            "NetworkModule.initialize(context) must be called before creating API clients."
        }
        retrofit.create(StationTopicApi::class.java)
    }

    val userStationSubmissionApi: UserStationSubmissionApi by lazy {
        check(isInitialized) {
            "NetworkModule.initialize(context) must be called before creating API clients."
        }
        retrofit.create(UserStationSubmissionApi::class.java)
    }

    val searchTrendingApi: SearchTrendingApi by lazy {
        check(isInitialized) {
            "NetworkModule.initialize(context) must be called before creating API clients."
        }
        retrofit.create(SearchTrendingApi::class.java)
    }

    val promoApi: PromoApi by lazy {
        check(isInitialized) {
            "NetworkModule.initialize(context) must be called before creating API clients."
        }
        retrofit.create(PromoApi::class.java)
    }

    /**
     * Has no initialization check and works before initialize, using the public host.
     */
    val itunesApi: ItunesSearchApi by lazy {
        itunesRetrofit.create(ItunesSearchApi::class.java)
    }

    /**
     * Double-checked so only the first call's application context is kept; later calls return at
     * once. appContext and the URLs are set before anonymousAuthApi is used, because that use
     * builds the auth client, which reads them.
     */
    fun initialize(context: Context) {
        if (isInitialized) return
        synchronized(this) {
            if (isInitialized) return
            appContext = context.applicationContext
            // A set system property wins even when blank: " " trims to "" and becomes null, so the
            // built-in host is used.
            catalogBaseUrl = (
                System.getProperty("catalog_server_base_url")
                    ?: context.applicationContext.getString(R.string.catalog_server_base_url)
                ).trim().ifEmpty { null }
            itunesBaseUrl = (
                System.getProperty("itunes_search_base_url")
                    ?: context.applicationContext.getString(R.string.itunes_search_base_url)
                ).trim().ifEmpty { null }
            availabilityCountryStore = ContentAvailabilityCountryStore(context.applicationContext)
            // Publishes the stored country so collectors see it before any update.
            _availabilityCountryContext.value =
                availabilityCountryStore?.getAvailabilityCountryContext() ?: AvailabilityCountryContext()
            // Using anonymousAuthApi here is what first builds authRetrofit and authOkHttpClient.
            anonymousAuthTokenProvider =
                AnonymousAuthTokenProvider(
                    authApi = anonymousAuthApi,
                    sessionStore = SharedPreferencesAnonymousAuthSessionStore(context.applicationContext),
                )
            isInitialized = true
        }
    }

    // On API 24 and below the bundled ISRG Root X1 certificate is used as a fallback trust anchor.
    internal fun shouldApplyLegacyCertificateTrust(sdkInt: Int): Boolean =
        sdkInt <= 24

    /**
     * Does nothing above API 24 or without a context; otherwise replaces the builder's socket
     * factory and trust manager in place.
     */
    private fun applyLegacyCertificateTrust(
        builder: OkHttpClient.Builder,
        context: Context?,
    ): OkHttpClient.Builder {
        if (!shouldApplyLegacyCertificateTrust(Build.VERSION.SDK_INT) || context == null) {
            return builder
        }

        val trustManager = buildLegacyTrustManager(context)

        // Null key managers and random source leave those to the platform defaults.
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(trustManager), null)
        builder.sslSocketFactory(sslContext.socketFactory, trustManager)
        return builder
    }

    /**
     * Builds an in-memory key store holding only the bundled root, then pairs the platform trust
     * manager with one built on that store.
     */
    private fun buildLegacyTrustManager(context: Context): X509TrustManager {
        val certificateFactory = CertificateFactory.getInstance("X.509")
        val certificate = context.resources.openRawResource(R.raw.isrg_root_x1).use { inputStream ->
            certificateFactory.generateCertificate(inputStream)
        }
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        // An empty load is needed before entries can be added.
        keyStore.load(null, null)
        keyStore.setCertificateEntry("isrg_root_x1", certificate)
        return CompositeTrustManager(
            primary = buildTrustManager(null),
            fallback = buildTrustManager(keyStore),
        )
    }

    /**
     * A null key store gives the platform's default anchors; single() throws unless the factory
     * yields exactly one X509TrustManager.
     */
    private fun buildTrustManager(
        keyStore: KeyStore?,
    ): X509TrustManager {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(keyStore)
        return trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().single()
    }

    // Trusts a chain accepted by either the system trust manager or the fallback one.
    private class CompositeTrustManager(
        private val primary: X509TrustManager,
        private val fallback: X509TrustManager,
    ) : X509TrustManager {
        /**
         * Client chains are checked against the system anchors only.
         */
        override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String) {
            primary.checkClientTrusted(chain, authType)
        }

        /**
         * The fallback runs only when the primary throws CertificateException; other exceptions
         * propagate as they are.
         */
        override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String) {
            try {
                primary.checkServerTrusted(chain, authType)
            } catch (_: CertificateException) {
                fallback.checkServerTrusted(chain, authType)
            }
        }

        /**
         * Reports the issuers of both managers together.
         */
        override fun getAcceptedIssuers(): Array<out X509Certificate> =
            primary.acceptedIssuers + fallback.acceptedIssuers
    }

    /**
     * Used to probe connectivity: the whole call is capped at 10 seconds, each phase at 5, and
     * redirects between https and http are not followed.
     */
    internal fun createConnectionTestClient(): OkHttpClient =
        baseOkHttpBuilder()
            .cache(null)
            .callTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .followSslRedirects(false)
            .build()

    /**
     * The default argument is read at call time, so clients built before initialize get a null
     * context. Logging is added before any caller's interceptors, making it the outermost one.
     */
    private fun baseOkHttpBuilder(
        context: Context? = appContext,
    ): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()

        applyLegacyCertificateTrust(builder, context)

        if (isDebugBuild) {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BASIC
            builder.addInterceptor(logging)
        }

        return builder
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
    }

    fun resolveMediaUrl(url: String?): String {
        val normalizedUrl = url?.trim().orEmpty()
        if (normalizedUrl.isEmpty()) return ""

        return when {
            normalizedUrl.startsWith("https://", ignoreCase = true) -> {
                normalizeLegacyMediaUrl(normalizedUrl)
            }

            normalizedUrl.startsWith("http://", ignoreCase = true) -> {
                // Drops the scheme whatever its case, since the prefix test ignores case.
                normalizeLegacyMediaUrl("https://${normalizedUrl.substringAfter("://")}")
            }

            normalizedUrl.startsWith("//") -> {
                normalizeLegacyMediaUrl("https:$normalizedUrl")
            }

            else -> "${mediaBaseUrl().trimEnd('/')}/${normalizedUrl.trimStart('/')}"
        }
    }

    /**
     * Builds a new, uncached client on each call.
     */
    fun imageOkHttpClient(context: Context): OkHttpClient =
        baseOkHttpBuilder(context = context.applicationContext).build()

    /**
     * Double-checked cache: the context of the first call decides the recovery directory, and
     * later contexts are ignored.
     */
    fun streamOkHttpClient(context: Context): OkHttpClient {
        playbackHttpClient?.let { return it }
        synchronized(this) {
            playbackHttpClient?.let { return it }

            val trustManager = if (shouldApplyLegacyCertificateTrust(Build.VERSION.SDK_INT)) {
                buildLegacyTrustManager(context.applicationContext)
            } else {
                buildTrustManager(keyStore = null)
            }
            // If the extensions constructor throws for this trust manager, no host validator is
            // passed on.
            val extensions = runCatching { X509TrustManagerExtensions(trustManager) }.getOrNull()
            // Adapts the extensions' host-aware check to the validator shape the stream trust
            // manager takes.
            val checkServerTrusted = extensions?.let { extensions ->
                { chain: Array<X509Certificate>, authType: String?, host: String? ->
                    extensions.checkServerTrusted(chain, authType, host)
                }
            }

            // The same store supplies the trust manager's recovery, the interceptor and the event
            // listener added below.
            val recoveryStore = StreamCertificateRecovery(
                File(context.cacheDir, "stream-intermediate-certificates"),
            )
            val streamTrustManager = RecoveringStreamTrustManager(
                delegate = trustManager,
                recovery = recoveryStore,
                hostValidator = checkServerTrusted,
            )
            // The context trusts only through streamTrustManager, which wraps the chosen platform
            // or legacy manager.
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(
                null,
                arrayOf(streamTrustManager),
                null,
            )

            // The sslSocketFactory set here replaces any legacy one the base builder applied.
            return baseOkHttpBuilder(context.applicationContext)
                .sslSocketFactory(sslContext.socketFactory, streamTrustManager)
                .addInterceptor(recoveryStore.interceptor)
                .eventListener(recoveryStore.eventListener)
                .followSslRedirects(false)
                .build()
                .also { client ->
                    playbackHttpClient = client
                }
        }
    }

    /**
     * Stores first, then republishes what the store returns. Before initialize the store is null,
     * so nothing is saved and the flow is reset to a default context.
     */
    fun updateAvailabilityCountryCode(
        countryCode: String?,
        source: String?,
    ) {
        availabilityCountryStore?.setAvailabilityCountryCode(countryCode, source)
        _availabilityCountryContext.value =
            availabilityCountryStore?.getAvailabilityCountryContext() ?: AvailabilityCountryContext()
    }

    /**
     * Makes sure a valid access token exists, which may need a network call, then returns the
     * device id; throws before initialize.
     */
    fun ensureAnonymousDeviceSession(): String {
        val provider = requireAnonymousAuthTokenProvider()
        provider.getValidAccessToken()
        return provider.getOrCreateDeviceId()
    }

    /**
     * Null before initialize.
     */
    val availabilityCountryCode: String?
        get() = availabilityCountryStore?.getAvailabilityCountryCode()

    /**
     * The IP fingerprint is recorded as the update's source.
     */
    fun updateAvailabilityFromGeoDetection(
        countryCode: String?,
        ipFingerprint: String?,
    ) = updateAvailabilityCountryCode(countryCode, ipFingerprint)

    /**
     * Answers true before initialize, so callers will fetch a country.
     */
    fun shouldRefreshAvailabilityCountryCode(now: Long): Boolean =
        availabilityCountryStore?.shouldRefresh(now) ?: true

    /**
     * Throws IllegalStateException when initialize has not run.
     */
    private fun requireAnonymousAuthTokenProvider(): AnonymousAuthTokenProvider =
        anonymousAuthTokenProvider
            ?: error("NetworkModule.initialize(context) must be called before creating API clients.")

    // Rewrites media links of the legacy host to the current media host.
    private fun normalizeLegacyMediaUrl(url: String): String {
        // Unparseable links, other hosts (a null host included) and paths outside /media/ come
        // back unchanged.
        val uri = runCatching { URI.create(url) }.getOrNull() ?: return url
        if (!uri.host.equals("legacy-radio.example", ignoreCase = true)) return url
        val rawPath = uri.rawPath.orEmpty()
        if (!rawPath.startsWith("/media/")) return url

        val query = uri.rawQuery?.let { "?$it" }.orEmpty()
        return buildString {
            append(mediaBaseUrl().trimEnd('/'))
            append(rawPath)
            append(query)
        }
    }

    /**
     * For the default base this gives "api.radio-catalog.example"; with an override, that URL's
     * host.
     */
    internal fun apiHost(): String =
        URI.create(apiBaseUrl()).host

    internal fun mediaHost(): String =
        URI.create(mediaBaseUrl()).host

    private fun apiBaseUrl(): String =
        catalogBaseUrl ?: "https://api.radio-catalog.example/"

    /**
     * API and media share the override. The default has no trailing slash, and callers trim one
     * before appending a path.
     */
    private fun mediaBaseUrl(): String =
        catalogBaseUrl ?: "https://media.radio-catalog.example"
}

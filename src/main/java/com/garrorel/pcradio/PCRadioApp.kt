/*
 * Creates most of the app's dependencies lazily on first read, so a repository is only constructed
 * once something reads it. onCreate initializes the network module, starts long-running collectors
 * and one-off sync tasks in applicationScope, and registers activity and process lifecycle
 * observers. initializeAds builds the ad stack: app-open, interstitial and rewarded controllers
 * plus the native ad provider flow. disableAds tears it down, and updateAdsAvailability chooses
 * between the two from the premium, consent and geo-provider inputs. A generation counter lets
 * each stack's managers detect that they have been replaced, and premium status refreshes are
 * launched and rescheduled against elapsed realtime.
 */
package com.garrorel.pcradio

import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.work.Configuration
import com.garrorel.pcradio.data.HistoryRepository
import android.os.SystemClock
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.account.AccountFavoritesSyncWorker
import com.garrorel.pcradio.data.account.AccountRepositoryImpl
import com.garrorel.pcradio.data.account.EncryptedAccountStateStore
import com.garrorel.pcradio.data.account.GoogleBrowserSignInStore
import com.garrorel.pcradio.data.account.RoomAccountCollectionStore
import com.garrorel.pcradio.data.ads.AdConsentRepositoryImpl
import com.garrorel.pcradio.data.ads.AdGeoRepository
import com.garrorel.pcradio.data.ads.AdUnitIdsRepositoryImpl
import com.garrorel.pcradio.data.ads.InterstitialAdStateStore
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.catalog.NetworkCatalogShowcaseRepository
import com.garrorel.pcradio.data.catalog.SharedPreferencesCatalogShowcaseCacheStore
import com.garrorel.pcradio.data.db.AppDatabase
import com.garrorel.pcradio.data.favorites.RecentFavoritesBackupRepositoryImpl
import com.garrorel.pcradio.data.favorites.RoomFavoriteGenreIndex
import com.garrorel.pcradio.data.filter.StationListFilterSelectionRepositoryImpl
import com.garrorel.pcradio.data.migration.LegacyPcradioFavoritesMigrator
import com.garrorel.pcradio.data.network.NetworkStatusRepositoryImpl
import com.garrorel.pcradio.data.newstations.NetworkNewStationsRepository
import com.garrorel.pcradio.data.newstations.SharedPreferencesNewStationsCacheStore
import com.garrorel.pcradio.data.permissions.PermissionsPromptRepositoryImpl
import com.garrorel.pcradio.data.player.InMemoryPlaybackSpectrumRepository
import com.garrorel.pcradio.data.player.PlaybackNavigationContextRepositoryImpl
import com.garrorel.pcradio.data.player.PlaybackNavigationContinuationLoader
import com.garrorel.pcradio.data.player.PlayerPlaybackStateRepositoryImpl
import com.garrorel.pcradio.data.player.StationDetailsRepositoryImpl
import com.garrorel.pcradio.data.player.StationHistoryRepositoryImpl
import com.garrorel.pcradio.data.player.StationNavigationRepositoryImpl
import com.garrorel.pcradio.data.preferences.accountPreferencesDataStore
import com.garrorel.pcradio.data.preferences.adConsentPreferencesDataStore
import com.garrorel.pcradio.data.preferences.favoritesBackupPreferencesDataStore
import com.garrorel.pcradio.data.preferences.permissionsPreferencesDataStore
import com.garrorel.pcradio.data.preferences.playerPlaybackPreferencesDataStore
import com.garrorel.pcradio.data.preferences.playerWidgetPreferencesDataStore
import com.garrorel.pcradio.data.preferences.reviewPromptPreferencesDataStore
import com.garrorel.pcradio.data.preferences.premiumPreferencesDataStore
import com.garrorel.pcradio.data.preferences.retentionPreferencesDataStore
import com.garrorel.pcradio.data.preferences.sessionNavigationPreferencesDataStore
import com.garrorel.pcradio.data.preferences.settingsPreferencesDataStore
import com.garrorel.pcradio.data.preferences.stationListFilterPreferencesDataStore
import com.garrorel.pcradio.data.preferences.themePreferencesDataStore
import com.garrorel.pcradio.data.premium.ForegroundActivityProvider
import com.garrorel.pcradio.data.premium.PremiumBillingRepositoryImpl
import com.garrorel.pcradio.data.premium.PremiumPromoRepositoryImpl
import com.garrorel.pcradio.data.premium.PremiumStatusStartupStorage
import com.garrorel.pcradio.data.premium.PremiumStatusStore
import com.garrorel.pcradio.data.retention.RetentionNotificationRepositoryImpl
import com.garrorel.pcradio.data.settings.SettingsRepositoryImpl
import com.garrorel.pcradio.data.shortcut.StationShortcutRepositoryImpl
import com.garrorel.pcradio.data.widget.PlayerWidgetStateRepositoryImpl
import com.garrorel.pcradio.domain.ads.AdProviderKind
import com.garrorel.pcradio.domain.ads.GetAppOpenAdUnitIdUseCase
import com.garrorel.pcradio.domain.ads.GetInterstitialAdUnitIdUseCase
import com.garrorel.pcradio.domain.ads.GetRewardedAdUnitIdUseCase
import com.garrorel.pcradio.domain.ads.ResolveAdsEnabledUseCase
import com.garrorel.pcradio.domain.favorites.FavoriteGenreIndexRepository
import com.garrorel.pcradio.domain.player.FullScreenAdPlaybackSessions
import com.garrorel.pcradio.ui.ads.AdMobRewardedAdFreeAccessAdManager
import com.garrorel.pcradio.ui.ads.AppOpenAdController
import com.garrorel.pcradio.ui.ads.AppOpenAdManager
import com.garrorel.pcradio.ui.ads.InterstitialAdController
import com.garrorel.pcradio.ui.ads.InterstitialAdManager
import com.garrorel.pcradio.ui.ads.NativeAdCache
import com.garrorel.pcradio.ui.ads.RewardedAdFreeAccessAdController
import com.garrorel.pcradio.ui.ads.YandexAppOpenAdManager
import com.garrorel.pcradio.ui.ads.YandexInterstitialAdManager
import com.garrorel.pcradio.ui.ads.YandexRewardedAdFreeAccessAdManager
import com.garrorel.pcradio.retention.RetentionListeningTracker
import com.garrorel.pcradio.util.AppLog
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The application: builds the database, the network and the repositories once, and holds them for
 * the screens, services and receivers that read them.
 */
open class PCRadioApp : Application(), Configuration.Provider {

    /**
     * SupervisorJob keeps one failing child from cancelling the others, and the handler logs
     * failures that would otherwise crash the process. Main.immediate runs a launch made on the
     * main thread at once instead of posting it. Nothing in this class cancels the scope, so its
     * jobs live as long as the process.
     */
    val applicationScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main.immediate +
            CoroutineExceptionHandler { _, error -> AppLog.e(TAG, "Background task failed", error) }
    )

    /**
     * The resumed activity, for the billing and consent flows that need one.
     */
    private var foregroundActivity: Activity? = null
    /**
     * The lambda reads the field on every call, so callers get the activity resumed at that
     * moment, or null between a pause and the next resume.
     */
    val foregroundActivityProvider = ForegroundActivityProvider { foregroundActivity }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads still build one database,
     * and every lazy below that takes database shares that instance.
     */
    val database: AppDatabase by lazy { AppDatabase.build(this) }
    /**
     * A getter, not a stored value: each read goes to NetworkModule.
     */
    val api: PCRadioApi get() = NetworkModule.pcRadioApi
    val stationRepository by lazy { StationRepository(api, NetworkModule.catalogTaxonomyApi) }
    val settingsRepository by lazy { SettingsRepositoryImpl(settingsPreferencesDataStore) }

    val accountRepository by lazy {
        AccountRepositoryImpl(
            api = NetworkModule.appAccountApi,
            collectionStore = RoomAccountCollectionStore(database),
            stateStore = EncryptedAccountStateStore(accountPreferencesDataStore),
            googleBrowserSignInStore = GoogleBrowserSignInStore(this),
        )
    }
    val premiumBillingRepository by lazy {
        PremiumBillingRepositoryImpl(
            this,
            foregroundActivityProvider,
            PremiumStatusStore(premiumPreferencesDataStore, PremiumStatusStartupStorage(this), applicationScope),
            applicationScope,
        )
    }
    internal val premiumPromoRepository by lazy { PremiumPromoRepositoryImpl(this) }
    val catalogShowcaseRepository by lazy {
        NetworkCatalogShowcaseRepository(
            NetworkModule.catalogShowcaseApi,
            SharedPreferencesCatalogShowcaseCacheStore(this, Gson()),
        )
    }
    val newStationsRepository by lazy {
        NetworkNewStationsRepository(NetworkModule.newStationsApi, SharedPreferencesNewStationsCacheStore(this, Gson()))
    }
    val networkStatusRepository by lazy {
        NetworkStatusRepositoryImpl(getSystemService(ConnectivityManager::class.java))
    }
    internal val permissionsPromptRepository by lazy { PermissionsPromptRepositoryImpl(permissionsPreferencesDataStore) }
    val recentFavoritesBackupRepository by lazy {
        RecentFavoritesBackupRepositoryImpl(favoritesBackupPreferencesDataStore)
    }
    val stationListFilterSelectionRepository by lazy {
        StationListFilterSelectionRepositoryImpl(stationListFilterPreferencesDataStore)
    }
    /**
     * Reading this property also builds stationRepository and newStationsRepository, because the
     * continuation loader takes both; the repository receives only the invoker's invoke function.
     */
    val playbackNavigationContextRepository by lazy {
        PlaybackNavigationContextRepositoryImpl(
            PlaybackNavigationContinuationInvoker(
                PlaybackNavigationContinuationLoader(stationRepository, api, newStationsRepository)
            )::invoke
        )
    }
    val playbackSpectrumRepository by lazy { InMemoryPlaybackSpectrumRepository() }
    val playerPlaybackStateRepository by lazy { PlayerPlaybackStateRepositoryImpl(playerPlaybackPreferencesDataStore) }
    val playerWidgetStateRepository by lazy { PlayerWidgetStateRepositoryImpl(playerWidgetPreferencesDataStore) }

    /**
     * Private, so callers see it only as a FavoriteGenreIndexRepository through
     * getFavoriteGenreIndex.
     */
    private val favoriteGenreIndex by lazy {
        RoomFavoriteGenreIndex(database.favoriteGenreIndexDao(), api, FavoriteGenresByIdsRef(stationRepository)::invoke)
    }

    fun getFavoriteGenreIndex(): FavoriteGenreIndexRepository = favoriteGenreIndex

    /**
     * Each read builds a new default Configuration.
     */
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    val retentionNotificationRepository by lazy { RetentionNotificationRepositoryImpl(retentionPreferencesDataStore) }
    /**
     * Built on first read; onCreate reads it once so the tracker exists from startup, fed by the
     * playback snapshot flow.
     */
    val retentionListeningTracker by lazy {
        RetentionListeningTracker(
            applicationScope,
            playerPlaybackStateRepository.observeSnapshot(),
            RetentionListeningTimeFunction(retentionNotificationRepository),
        )
    }
    val stationShortcutRepository by lazy { StationShortcutRepositoryImpl(this) }

    /**
     * Property initializers run when the instance is constructed, before onCreate, so non-lazy
     * fields declared further down, such as nativeAdProvider and foregroundSessionObserver, are
     * already set when this runs.
     */
    override fun onCreate() {
        super.onCreate()
        // Runs first. With Main.immediate, each launch below begins executing in place up to its
        // first suspension, so all of them start after this call returns.
        NetworkModule.initialize(this)
        // Registered before any activity can resume, so foregroundActivity also tracks the first
        // activity.
        registerActivityLifecycleCallbacks(ForegroundActivityTracker())
        applicationScope.launch { NavigationSettingsSyncAction(this@PCRadioApp, playbackNavigationContextRepository)() }
        applicationScope.launch { AccountSyncAction(this@PCRadioApp)() }
        AccountFavoritesSyncWorker.schedule(this)
        applicationScope.launch { LegacyPcradioFavoritesMigrator(this@PCRadioApp, database, stationRepository).migrateIfNeeded() }
        // The bare read forces the lazy tracker to be built now.
        retentionListeningTracker
        // Each collect suspends while its flow is active, so every collector needs its own launch.
        applicationScope.launch {
            settingsRepository.observeRetentionNotificationsEnabled().collect(RetentionNotificationsCollector(this@PCRadioApp))
        }
        applicationScope.launch {
            adGeoRepository.provider.collect(AdProviderCollector(this@PCRadioApp))
        }
        applicationScope.launch {
            adConsentRepository.observeConsentState().collect(AdConsentCollector(this@PCRadioApp))
        }
        applicationScope.launch {
            premiumBillingRepository.observePremiumStatus().collect(PremiumStateCollector(this@PCRadioApp))
        }
        // Emissions during the geo lookup are ignored by AdProviderCollector; the result is
        // applied once the lookup ends.
        adProviderResolutionJob = applicationScope.launch {
            adGeoRepository.resolveProvider(force = false)
            updateAdsAvailability()
        }
        requestPremiumStatusRefresh(force = false)
        // ProcessLifecycleOwner calls onStart when the process as a whole returns to the
        // foreground, not on every activity start.
        androidx.lifecycle.ProcessLifecycleOwner.get().lifecycle.addObserver(foregroundSessionObserver)
    }

    // Ads and premium state: read and written by the root collectors, ui/ads and the screens.
    val fullScreenAdPlaybackSessions = FullScreenAdPlaybackSessions()
    val resolveAdsEnabledUseCase = ResolveAdsEnabledUseCase()
    val adGeoRepository by lazy { AdGeoRepository(this, stationRepository) }
    val adConsentRepository by lazy {
        AdConsentRepositoryImpl(this, adConsentPreferencesDataStore, foregroundActivityProvider, applicationScope)
    }
    val adUnitIdsRepository by lazy { AdUnitIdsRepositoryImpl(adGeoRepository) }
    /**
     * Starts UNRESOLVED. initializeAds sets it to the new provider after the controllers exist,
     * and disableAds resets it, so NativeAdCache sees the provider of the live stack or
     * UNRESOLVED.
     */
    private val nativeAdProvider = MutableStateFlow(AdProviderKind.UNRESOLVED)
    /**
     * Lazy, but disableAds calls clear on it, so the first disableAds builds the cache if nothing
     * else has read it.
     */
    val nativeAdCache: NativeAdCache by lazy { NativeAdCache(this, nativeAdProvider, applicationScope) }
    private val interstitialAdStateStore by lazy { InterstitialAdStateStore(this) }
    private val _appOpenReturnAdSplashVisible = MutableStateFlow(false)
    /**
     * Read-only view; only setAppOpenReturnAdSplashVisible and disableAds write the backing flow.
     */
    val appOpenReturnAdSplashVisible: StateFlow<Boolean> = _appOpenReturnAdSplashVisible.asStateFlow()
    /**
     * Null until initializeAds runs for a resolved provider, and null again after disableAds; the
     * suppress and show methods below then do nothing.
     */
    private var appOpenAdController: AppOpenAdController? = null
    private var interstitialAdController: InterstitialAdController? = null
    private var rewardedAdController: RewardedAdFreeAccessAdController? = null
    /**
     * Bumped by both initializeAds and disableAds. Example: initializeAds makes it 1 and the new
     * managers hold 1; a later recreateAdsForProvider moves it to 2 in disableAds and 3 in
     * initializeAds, so the first managers' isStackActive now returns false.
     */
    private var adStackGeneration = 0L
    private var premiumStatusRefreshJob: Job? = null

    /**
     * Volatile, so a write on one thread is seen by reads on another; both feed
     * updateAdsAvailability.
     */
    @Volatile var canRequestAdsForAds = false
    @Volatile var isPremiumActiveForAds = false
    /**
     * In this class, set true by recreateAdsForProvider and false by disableAds.
     */
    var adsInitialized = false
    var activeAdsProvider = AdProviderKind.UNRESOLVED
    var adProviderResolutionJob: Job? = null
    var adsInitializationJob: Job? = null
    /**
     * While true, updateAdsAvailability defers building the stack even when ads are allowed.
     */
    var isLaunchSplashAnimationVisible = false
    @Volatile var isPremiumStatusRefreshInProgress = false
    /**
     * On the SystemClock.elapsedRealtime clock, which isPremiumStatusRefreshDue and the scheduler
     * compare it against.
     */
    @Volatile var lastPremiumStatusRefreshElapsedMs = 0L
    @Volatile var lastPremiumStatusRefreshSucceeded = false

    /**
     * Does not tear down an existing stack or set adsInitialized; recreateAdsForProvider wraps it
     * with disableAds before and sets the flag after. UNRESOLVED returns before the generation,
     * the controllers or activeAdsProvider change.
     */
    fun initializeAds(provider: AdProviderKind) {
        if (provider == AdProviderKind.UNRESOLVED) return
        val generation = ++adStackGeneration
        // Managers of an earlier stack stop acting once the generation moves on.
        val isStackActive = { adStackGeneration == generation }
        val activityProvider = foregroundActivityProvider
        activeAdsProvider = provider
        // Any provider other than YANDEX gets the AdMob managers.
        if (provider == AdProviderKind.YANDEX) {
            appOpenAdController = YandexAppOpenAdManager(
                this, activityProvider, interstitialAdStateStore, GetAppOpenAdUnitIdUseCase(adUnitIdsRepository),
                setReturnAdSplashVisible = YandexSplashVisibilityListener(this), isStackActive = isStackActive,
            )
            interstitialAdController = YandexInterstitialAdManager(
                this, activityProvider, interstitialAdStateStore, GetInterstitialAdUnitIdUseCase(adUnitIdsRepository),
                isStackActive = isStackActive,
            )
            // The rewarded managers get the ad unit id resolved once here, while the app-open and
            // interstitial managers receive the use case itself.
            rewardedAdController = YandexRewardedAdFreeAccessAdManager(
                this, activityProvider, GetRewardedAdUnitIdUseCase(adUnitIdsRepository).execute(),
                isStackActive = isStackActive,
            )
        } else {
            appOpenAdController = AppOpenAdManager(
                this, activityProvider, interstitialAdStateStore, GetAppOpenAdUnitIdUseCase(adUnitIdsRepository),
                setReturnAdSplashVisible = AdMobSplashVisibilityListener(this), isStackActive = isStackActive,
            )
            interstitialAdController = InterstitialAdManager(
                this, activityProvider, interstitialAdStateStore, GetInterstitialAdUnitIdUseCase(adUnitIdsRepository),
                isStackActive = isStackActive,
            )
            rewardedAdController = AdMobRewardedAdFreeAccessAdManager(
                this, activityProvider, GetRewardedAdUnitIdUseCase(adUnitIdsRepository).execute(),
                null, "rewarded_access", isStackActive,
            )
        }
        // Set last, once all three controllers are in place.
        nativeAdProvider.value = provider
    }

    /**
     * disableAds clears adsInitialized, so the flag is set only after the new stack is created.
     */
    fun recreateAdsForProvider(provider: AdProviderKind, reason: String) {
        AppLog.d("RS_ADS", "Recreating ads for provider=$provider reason=$reason")
        disableAds()
        initializeAds(provider)
        adsInitialized = true
    }

    /**
     * Bumps the generation before disabling, so the old managers already see themselves as
     * inactive. Repeated calls only move the generation again and clear state that is already
     * cleared.
     */
    fun disableAds() {
        adStackGeneration++
        adsInitializationJob?.cancel()
        appOpenAdController?.disable()
        interstitialAdController?.disable()
        rewardedAdController?.disable()
        appOpenAdController = null
        interstitialAdController = null
        rewardedAdController = null
        nativeAdProvider.value = AdProviderKind.UNRESOLVED
        nativeAdCache.clear()
        _appOpenReturnAdSplashVisible.value = false
        activeAdsProvider = AdProviderKind.UNRESOLVED
        adsInitialized = false
    }

    /**
     * Example: the use case allows ads, the provider is YANDEX, no stack exists and the splash is
     * hidden, so a YANDEX stack is built. If the provider later changes while that stack runs, the
     * stack is recreated for the new one. If the use case then reports ads disabled, the stack is
     * torn down.
     */
    fun updateAdsAvailability() {
        val provider = adGeoRepository.currentProvider()
        if (!resolveAdsEnabledUseCase.execute(isPremiumActiveForAds, canRequestAdsForAds, provider)) {
            if (adsInitialized) disableAds()
            return
        }
        // An unresolved provider or a visible launch splash defers the build; a later call has to
        // build the stack.
        if (provider == AdProviderKind.UNRESOLVED || isLaunchSplashAnimationVisible) return
        // The same provider is already running, so there is nothing to rebuild.
        if (adsInitialized && provider == activeAdsProvider) return
        recreateAdsForProvider(provider, "availability")
    }

    /**
     * Both suppress methods do nothing while ads are disabled, because the controllers are then
     * null.
     */
    fun suppressNextAppOpenAd(reason: String) {
        appOpenAdController?.suppressNextForegroundAd(reason)
    }

    fun suppressNextInterstitialAd(reason: String) {
        interstitialAdController?.suppressNextShow(reason)
    }

    fun setAppOpenReturnAdSplashVisible(visible: Boolean) {
        _appOpenReturnAdSplashVisible.value = visible
    }

    /**
     * The controller is captured before launching, so a disableAds that nulls the field in the
     * meantime does not change which controller this call uses.
     */
    fun showRewarded() {
        val controller = rewardedAdController ?: return
        applicationScope.launch { controller.showRewardedAd() }
    }

    /**
     * Each call launches its own PremiumStatusRefreshTask; nothing here cancels or merges earlier
     * ones.
     */
    fun requestPremiumStatusRefresh(force: Boolean) {
        applicationScope.launch { PremiumStatusRefreshTask(force, this@PCRadioApp).invoke() }
    }

    /**
     * The interval passed in depends on the current premium flag, so a premium and a non-premium
     * state can be due at different times.
     */
    fun isPremiumStatusRefreshDue(): Boolean = isPremiumStatusRefreshDue(
        lastPremiumStatusRefreshElapsedMs,
        SystemClock.elapsedRealtime(),
        resolvePremiumStatusRefreshIntervalMs(isPremiumActiveForAds),
    )

    /**
     * Uses the same three inputs as isPremiumStatusRefreshDue, so the delay and the due check
     * agree on clock and interval.
     */
    fun scheduleNextPremiumStatusRefreshIfNeeded() {
        val delayMs = resolveNextPremiumStatusRefreshDelayMs(
            lastPremiumStatusRefreshElapsedMs,
            SystemClock.elapsedRealtime(),
            resolvePremiumStatusRefreshIntervalMs(isPremiumActiveForAds),
        )
        // A newer schedule replaces the pending one.
        premiumStatusRefreshJob?.cancel()
        premiumStatusRefreshJob = applicationScope.launch { refreshPremiumStatusAfterDelay(delayMs) }
    }

    private inner class ForegroundActivityTracker : ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            foregroundActivity = activity
        }

        override fun onActivityPaused(activity: Activity) {
            // The identity check stops a late pause of an activity that is no longer current from
            // clearing the newer one. Example: if B resumes before A pauses, the field keeps B.
            if (foregroundActivity === activity) foregroundActivity = null
        }

        /**
         * The remaining callbacks are required by the interface and do nothing.
         */
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
        override fun onActivityStarted(activity: Activity) = Unit
        override fun onActivityStopped(activity: Activity) = Unit
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
        override fun onActivityDestroyed(activity: Activity) = Unit
    }

    val appLanguageRepository by lazy { com.garrorel.pcradio.data.language.AppLanguageRepositoryImpl(this) }
    val sessionNavigationStateRepository by lazy {
        com.garrorel.pcradio.data.session.SessionNavigationStateRepositoryImpl(sessionNavigationPreferencesDataStore)
    }
    /**
     * Theme startup storage and the equalizer repository both read the default SharedPreferences
     * file.
     */
    val themeModeRepository by lazy {
        com.garrorel.pcradio.data.theme.ThemeModeRepositoryImpl(
            themePreferencesDataStore,
            com.garrorel.pcradio.data.theme.ThemeModeStartupStorage(androidx.preference.PreferenceManager.getDefaultSharedPreferences(this)),
        )
    }
    val equalizerSettingsRepository by lazy {
        com.garrorel.pcradio.data.settings.EqualizerSettingsRepositoryImpl(androidx.preference.PreferenceManager.getDefaultSharedPreferences(this))
    }
    /**
     * One HistoryRepository instance is shared by the station history, navigation and home feed
     * repositories below.
     */
    val historyRepository by lazy { HistoryRepository(database.historyDao()) }
    val stationHistoryRepository by lazy {
        StationHistoryRepositoryImpl(historyRepository, userStationHistoryDao = database.userStationHistoryDao())
    }
    val stationNavigationRepository by lazy {
        StationNavigationRepositoryImpl(historyRepository, database.favoriteStationDao(), stationRepository, settingsRepository)
    }
    val stationDetailsRepository by lazy { StationDetailsRepositoryImpl(stationRepository) }
    val homeFeedRepository by lazy {
        com.garrorel.pcradio.data.home.NetworkHomeFeedRepository(
            NetworkModule.homeApi,
            stationRepository,
            historyRepository,
            database.userStationDao(),
            database.userStationHistoryDao(),
            com.garrorel.pcradio.data.userstations.UserStationLogoStore(this),
        )
    }

    val inAppReviewPromptRepository by lazy {
        com.garrorel.pcradio.data.review.InAppReviewPromptRepositoryImpl(reviewPromptPreferencesDataStore)
    }

    /** Each time the app comes to the foreground it counts a session (retention, first open, prompts). */
    private val foregroundSessionObserver = object : androidx.lifecycle.DefaultLifecycleObserver {
        override fun onStart(owner: androidx.lifecycle.LifecycleOwner) {
            // The wall-clock time is taken when the coroutine body runs, which with Main.immediate
            // is during onStart itself.
            applicationScope.launch { ForegroundSessionAction(this@PCRadioApp, System.currentTimeMillis())() }
        }
    }

    /** When car mode was last entered (elapsed realtime in ms); 0 while it has not been. */
    var lastCarModeEnteredAtMs = 0L
        /**
         * Written only through recordCarModeEntered.
         */
        private set

    fun recordCarModeEntered() {
        // Elapsed realtime is unaffected by wall-clock changes, so compare it only against other
        // elapsedRealtime values.
        lastCarModeEnteredAtMs = android.os.SystemClock.elapsedRealtime()
    }

    private companion object {
        const val TAG = "PCRadioApp"
    }
}

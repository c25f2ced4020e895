/*
 * Connects the app to Google Play Billing for three subscription products and keeps a
 * premium-status store in step with what Play reports. One BillingClient is built with this object
 * as its purchase listener. Every billing operation first calls ensureConnection, which serializes
 * reconnects behind a mutex and turns the connection callback into a coroutine result.
 * loadProducts and resolvePurchaseOffer fill a shared product-details cache, and startPurchase
 * reads that cache to build a billing flow. Purchase results arrive either through
 * onPurchasesUpdated or through the purchase query in refreshPurchases, and both end in
 * applyPurchaseSnapshot, which writes status and expiry to the store and acknowledges new
 * purchases.
 */
package com.garrorel.pcradio.data.premium

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.garrorel.pcradio.domain.premium.PremiumBillingRepository
import com.garrorel.pcradio.domain.premium.PremiumProduct
import com.garrorel.pcradio.domain.premium.PremiumPurchaseFailure
import com.garrorel.pcradio.domain.premium.PremiumPurchaseResult
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The injected scope runs the snapshot work started from onPurchasesUpdated, so that work lives
 * only as long as the scope does.
 */
class PremiumBillingRepositoryImpl(
    appContext: Context,
    private val activityProvider: ForegroundActivityProvider,
    private val premiumStatusStore: PremiumStatusStore,
    private val scope: CoroutineScope,
) : PremiumBillingRepository, PurchasesUpdatedListener {

    companion object

    /**
     * Holds the result of scanning one purchase list; expirationMillis is 0 when premium is
     * inactive or when no plan length could be derived.
     */
    private data class PremiumPurchaseSnapshot(
        val isPremiumActive: Boolean,
        val expirationMillis: Long,
    )

    /**
     * Only the application context is kept, so the long-lived billing client and preferences never
     * hold on to an Activity passed in.
     */
    private val applicationContext = appContext.applicationContext
    /**
     * Registering this object as the listener is what routes purchase-flow outcomes into
     * onPurchasesUpdated.
     */
    private val billingClient = BillingClient.newBuilder(applicationContext)
        .enablePendingPurchases(
            PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build(),
        )
        .setListener(this)
        .build()

    /**
     * connectionMutex lets only one coroutine start a connection at a time; cacheMutex guards
     * cachedProductDetails, which is a plain mutable map.
     */
    private val connectionMutex = Mutex()
    private val cacheMutex = Mutex()
    /**
     * Set by a successful compareAndSet in startPurchase and reset by onPurchasesUpdated or by a
     * failed launch.
     */
    private val purchaseLaunchInProgress = AtomicBoolean(false)
    /**
     * Keyed by product id; loadProducts replaces the whole map, while resolvePurchaseOffer adds
     * single entries.
     */
    private val cachedProductDetails = mutableMapOf<String, ProductDetails>()
    /**
     * Only purchases listing one of these ids count as premium, and resolvePlanMonths must map
     * each id to a plan length or that purchase yields no expiry.
     */
    private val premiumProductIds = setOf(
        "month_radio_subscribe",
        "3_months_radio_subscribe",
        "year_radio_subscribe",
    )
    private val debugOverrideStore = DebugPremiumOverrideStore(
        applicationContext.getSharedPreferences(
            "debug_premium_override",
            Context.MODE_PRIVATE,
        ),
    )
    /**
     * Starts null and is handed to resolveEffectivePremiumExpiration whenever the cached expiry is
     * read.
     */
    private val debugOverride = MutableStateFlow<DebugPremiumOverride?>(null)

    override fun observePremiumStatus(): Flow<Boolean> = premiumStatusStore.premiumStatus

    override fun observePremiumExpirationMillis(): Flow<Long?> = premiumStatusStore.premiumExpirationMillis

    /**
     * Reads the store's current value synchronously with no billing call, so it reflects only the
     * last snapshot applied.
     */
    override fun readCachedPremiumStatus(): Boolean = premiumStatusStore.premiumStatus.value

    /**
     * Unlike readCachedPremiumStatus, the stored expiry passes through
     * resolveEffectivePremiumExpiration together with the current debug override before it is
     * returned.
     */
    override fun readCachedPremiumExpirationMillis(): Long? {
        return resolveEffectivePremiumExpiration(
            premiumStatusStore.premiumExpirationMillis.value,
            debugOverride.value,
        )
    }

    /**
     * Returns an empty list both when the connection fails and when the query is not OK, so
     * callers see these the same as an empty catalogue.
     */
    override suspend fun loadProducts(): List<PremiumProduct> {
        if (!ensureConnection()) {
            return emptyList()
        }

        // All three ids go into one SUBS query.
        val productQueryList = premiumProductIds.map { productId ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        }
        val queryParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productQueryList)
            .build()

        val (billingResult, productDetailsList) = queryProductDetails(queryParams)
        if (billingResult.responseCode != BillingResponseCode.OK) {
            return emptyList()
        }

        // The map is cleared first so products no longer returned do not resolve from old details;
        // holding the lock keeps resolvePurchaseOffer from reading a half-filled map.
        cacheMutex.withLock {
            cachedProductDetails.clear()
            productDetailsList.forEach { details ->
                cachedProductDetails[details.productId] = details
            }
        }

        // Products with no eligible offer or no pricing phase are dropped from the result but stay
        // in the cache.
        return productDetailsList.mapNotNull(::mapToPremiumProduct)
    }

    /**
     * A failed connection, a missing Play Store, or unsupported subscriptions each give
     * BILLING_UNAVAILABLE. No usable activity gives ACTIVITY_MISSING, and an unknown product gives
     * PRODUCT_NOT_FOUND. FlowLaunched means only that the billing sheet opened; the purchase
     * itself is reported later to onPurchasesUpdated.
     */
    override suspend fun startPurchase(productId: String): PremiumPurchaseResult {
        if (!ensureConnection()) {
            return PremiumPurchaseResult.Failed(PremiumPurchaseFailure.BILLING_UNAVAILABLE)
        }
        if (!isPlayStoreAvailable()) {
            return PremiumPurchaseResult.Failed(PremiumPurchaseFailure.BILLING_UNAVAILABLE)
        }

        val subscriptionsSupport = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        if (subscriptionsSupport.responseCode != BillingResponseCode.OK) {
            return PremiumPurchaseResult.Failed(PremiumPurchaseFailure.BILLING_UNAVAILABLE)
        }

        // A finishing or destroyed activity cannot host the billing sheet, so it is treated like
        // no activity at all.
        val activity = activityProvider.getActivity()
            ?.takeIf { foregroundActivity ->
                !foregroundActivity.isFinishing && !foregroundActivity.isDestroyed
            }
            ?: return PremiumPurchaseResult.Failed(PremiumPurchaseFailure.ACTIVITY_MISSING)

        // The cache is tried first, so calling loadProducts beforehand spares a product query
        // here.
        val purchaseOffer = resolvePurchaseOffer(productId)
            ?: return PremiumPurchaseResult.Failed(PremiumPurchaseFailure.PRODUCT_NOT_FOUND)

        val productDetails = purchaseOffer.first
        val offerDetails = purchaseOffer.second
        val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
            .setOfferToken(offerDetails.offerToken)
            .build()
        // The flow carries exactly one product with the single offer token chosen by selectOffer.
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParams))
            .build()

        // Only one billing flow may be on screen at a time; onPurchasesUpdated releases the flag.
        if (!purchaseLaunchInProgress.compareAndSet(false, true)) {
            return PremiumPurchaseResult.Failed(PremiumPurchaseFailure.LAUNCH_FAILED)
        }

        // runCatching turns an exception from launchBillingFlow into LAUNCH_FAILED instead of
        // letting it escape.
        val launchResult = runCatching {
            billingClient.launchBillingFlow(activity, billingFlowParams)
        }

        // On both failure paths the flag is cleared here, so a failed launch does not block later
        // purchase attempts.
        if (launchResult.isFailure) {
            purchaseLaunchInProgress.set(false)
            return PremiumPurchaseResult.Failed(PremiumPurchaseFailure.LAUNCH_FAILED)
        }

        val billingResult = launchResult.getOrThrow()
        if (billingResult.responseCode != BillingResponseCode.OK) {
            purchaseLaunchInProgress.set(false)
            return PremiumPurchaseResult.Failed(PremiumPurchaseFailure.LAUNCH_FAILED)
        }

        return PremiumPurchaseResult.FlowLaunched
    }

    /**
     * Restore and refresh share one path: both re-query owned subscriptions and rewrite the stored
     * state from them.
     */
    override suspend fun restorePurchases(): PremiumPurchaseResult {
        return refreshPurchases()
    }

    override suspend fun refreshPremiumStatus(): PremiumPurchaseResult {
        return refreshPurchases()
    }

    /**
     * The flag is cleared before the response check, so a cancelled or failed flow still allows a
     * new purchase. On OK, a null list becomes empty, which writes premium off. The snapshot runs
     * in scope because this callback cannot suspend.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?,
    ) {
        purchaseLaunchInProgress.set(false)
        if (billingResult.responseCode != BillingResponseCode.OK) {
            return
        }

        val safePurchases = purchases.orEmpty()
        scope.launch {
            applyPurchaseSnapshot(safePurchases)
        }
    }

    /**
     * A connection error maps to BILLING_UNAVAILABLE, while a failed purchase query maps to
     * UNKNOWN.
     */
    private suspend fun refreshPurchases(): PremiumPurchaseResult {
        if (!ensureConnection()) {
            return PremiumPurchaseResult.Failed(PremiumPurchaseFailure.BILLING_UNAVAILABLE)
        }

        val queryParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        val (billingResult, purchases) = queryPurchases(queryParams)
        if (billingResult.responseCode != BillingResponseCode.OK) {
            return PremiumPurchaseResult.Failed(PremiumPurchaseFailure.UNKNOWN)
        }

        return applyPurchaseSnapshot(purchases)
    }

    /**
     * The store is written first, with expiry passed as null unless premium is active and the time
     * is positive; for example, an active snapshot with expiry 0 stores true and null. Every
     * purchased, unacknowledged item is then acknowledged, including items outside
     * premiumProductIds. Restored is returned whenever premium is active, including after a fresh
     * purchase.
     */
    private suspend fun applyPurchaseSnapshot(purchases: List<Purchase>): PremiumPurchaseResult {
        val purchaseSnapshot = resolvePurchaseSnapshot(purchases)
        premiumStatusStore.setPremiumState(
            purchaseSnapshot.isPremiumActive,
            purchaseSnapshot.expirationMillis.takeIf {
                purchaseSnapshot.isPremiumActive && it > 0
            },
        )
        purchases
            .filter { purchase ->
                purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                    !purchase.isAcknowledged
            }
            .forEach { purchase ->
                acknowledgePurchase(purchase)
            }

        return if (purchaseSnapshot.isPremiumActive) {
            PremiumPurchaseResult.Restored
        } else {
            PremiumPurchaseResult.NoPurchasesFound
        }
    }

    /**
     * A purchase counts only in the PURCHASED state and with at least one known id, so pending
     * purchases never turn premium on.
     */
    private fun resolvePurchaseSnapshot(purchases: List<Purchase>): PremiumPurchaseSnapshot {
        val isPremiumActive = purchases.any { purchase ->
            purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                purchase.products.any(premiumProductIds::contains)
        }
        val expirationMillis = if (isPremiumActive) {
            resolvePremiumExpirationMillis(purchases)
        } else {
            0L
        }

        return PremiumPurchaseSnapshot(
            isPremiumActive = isPremiumActive,
            expirationMillis = expirationMillis,
        )
    }

    /**
     * The expiry is computed locally rather than read from Play: purchase time plus the plan's
     * months in the device's default zone. The latest result over all purchased items wins; for
     * example, a monthly and a yearly plan bought at the same moment give the yearly date. Items
     * with an unknown id or a purchase time of 0 or less are skipped.
     */
    private fun resolvePremiumExpirationMillis(purchases: List<Purchase>): Long {
        val zoneId = ZoneId.systemDefault()

        return purchases.asSequence()
            .filter { purchase -> purchase.purchaseState == Purchase.PurchaseState.PURCHASED }
            .mapNotNull { purchase ->
                val productId = purchase.products.firstOrNull(premiumProductIds::contains) ?: return@mapNotNull null
                val months = resolvePlanMonths(productId) ?: return@mapNotNull null
                val purchaseTimeMillis = purchase.purchaseTime
                if (purchaseTimeMillis <= 0L) return@mapNotNull null

                ZonedDateTime.ofInstant(
                    Instant.ofEpochMilli(purchaseTimeMillis),
                    zoneId,
                ).plusMonths(months.toLong())
                    .toInstant()
                    .toEpochMilli()
            }
            .maxOrNull()
            ?: 0L
    }

    /**
     * An id missing here gives no expiry; if no purchase yields one, the snapshot expiry is 0 and
     * the store receives null.
     */
    private fun resolvePlanMonths(productId: String): Int? {
        return when (productId) {
            "month_radio_subscribe" -> 1
            "3_months_radio_subscribe" -> 3
            "year_radio_subscribe" -> 12
            else -> null
        }
    }

    /**
     * The first isReady check skips the lock in the common case. The second check, inside the
     * lock, stops a waiting coroutine from starting another connection after one has already
     * succeeded.
     */
    private suspend fun ensureConnection(): Boolean {
        if (billingClient.isReady) {
            return true
        }

        connectionMutex.withLock {
            if (billingClient.isReady) {
                return true
            }

            // The listener can fire more than once, for example setup followed by a disconnect, so
            // isCompleted and the isActive check make the continuation resume at most once and
            // never after cancellation.
            return suspendCancellableCoroutine { continuation ->
                val isCompleted = AtomicBoolean(false)

                fun complete(result: Boolean) {
                    if (continuation.isActive && isCompleted.compareAndSet(false, true)) {
                        continuation.resume(result)
                    }
                }

                billingClient.startConnection(
                    object : BillingClientStateListener {
                        override fun onBillingSetupFinished(billingResult: BillingResult) {
                            complete(billingResult.responseCode == BillingResponseCode.OK)
                        }

                        // A disconnect before setup finishes resolves false. One after setup is
                        // ignored by complete, and the next call sees isReady false and
                        // reconnects.
                        override fun onBillingServiceDisconnected() {
                            complete(false)
                        }
                    },
                )
            }
        }
    }

    /**
     * Wraps the async product query with the same resume-once guard as ensureConnection, passing
     * queryResult.productDetailsList through unchanged.
     */
    private suspend fun queryProductDetails(
        queryParams: QueryProductDetailsParams,
    ): Pair<BillingResult, List<ProductDetails>> {
        return suspendCancellableCoroutine { continuation ->
            val isCompleted = AtomicBoolean(false)

            fun complete(result: Pair<BillingResult, List<ProductDetails>>) {
                if (continuation.isActive && isCompleted.compareAndSet(false, true)) {
                    continuation.resume(result)
                }
            }

            billingClient.queryProductDetailsAsync(queryParams) { billingResult, queryResult ->
                complete(billingResult to queryResult.productDetailsList)
            }
        }
    }

    /**
     * Wraps queryPurchasesAsync the same way, returning the result code together with the purchase
     * list.
     */
    private suspend fun queryPurchases(
        queryParams: QueryPurchasesParams,
    ): Pair<BillingResult, List<Purchase>> {
        return suspendCancellableCoroutine { continuation ->
            val isCompleted = AtomicBoolean(false)

            fun complete(result: Pair<BillingResult, List<Purchase>>) {
                if (continuation.isActive && isCompleted.compareAndSet(false, true)) {
                    continuation.resume(result)
                }
            }

            billingClient.queryPurchasesAsync(queryParams) { billingResult, purchases ->
                complete(billingResult to purchases)
            }
        }
    }

    // Fire-and-forget: the acknowledgement result is not awaited.
    private suspend fun acknowledgePurchase(purchase: Purchase) {
        // Because the callback ignores the result, a failed acknowledgement is retried only if a
        // later snapshot still sees the purchase unacknowledged.
        val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        billingClient.acknowledgePurchase(acknowledgeParams) { }
    }

    /**
     * Price and period come from the chosen offer's first pricing phase, so for an offer that
     * opens with an introductory phase, that phase's values are shown, not the recurring ones.
     */
    private fun mapToPremiumProduct(productDetails: ProductDetails): PremiumProduct? {
        val offerDetails = selectOffer(productDetails) ?: return null
        val pricingPhase = offerDetails.pricingPhases.pricingPhaseList.firstOrNull() ?: return null

        return PremiumProduct(
            productDetails.productId,
            pricingPhase.formattedPrice,
            pricingPhase.billingPeriod,
            offerDetails.offerToken,
            pricingPhase.priceAmountMicros,
            pricingPhase.priceCurrencyCode,
        )
    }

    /**
     * Cached details are used only if they still yield an eligible offer. Otherwise a
     * single-product query runs and its result overwrites the cache entry. A failed or empty query
     * returns null, which startPurchase reports as PRODUCT_NOT_FOUND.
     */
    private suspend fun resolvePurchaseOffer(productId: String): Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>? {
        val cachedDetails = cacheMutex.withLock {
            cachedProductDetails[productId]
        }
        val cachedOfferDetails = cachedDetails?.let(::selectOffer)
        if (cachedDetails != null && cachedOfferDetails != null) {
            return cachedDetails to cachedOfferDetails
        }

        val remoteProductDetails = queryProductDetailsById(productId) ?: return null
        val remoteOfferDetails = selectOffer(remoteProductDetails) ?: return null

        cacheMutex.withLock {
            cachedProductDetails[productId] = remoteProductDetails
        }

        return remoteProductDetails to remoteOfferDetails
    }

    private suspend fun queryProductDetailsById(productId: String): ProductDetails? {
        val queryParams = QueryProductDetailsParams.newBuilder()
            .setProductList(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                ),
            )
            .build()

        val (billingResult, productDetailsList) = queryProductDetails(queryParams)
        if (billingResult.responseCode != BillingResponseCode.OK) {
            return null
        }

        // The id is matched again instead of taking the first element, so a result for another
        // product is never returned.
        return productDetailsList.firstOrNull { details -> details.productId == productId }
    }

    // Picks the eligible offer with the cheapest first pricing phase.
    private fun selectOffer(
        productDetails: ProductDetails,
    ): ProductDetails.SubscriptionOfferDetails? {
        // Ties keep the earlier offer in Play's order. For example, first phases of 0 and 2990000
        // micros pick the 0 offer, so a free-trial offer wins over the base plan.
        return productDetails.subscriptionOfferDetails
            .orEmpty()
            .filter(::isOfferEligible)
            .minByOrNull { offerDetails ->
                offerDetails.pricingPhases.pricingPhaseList.firstOrNull()?.priceAmountMicros
                    ?: Long.MAX_VALUE
            }
    }

    private fun isOfferEligible(
        offerDetails: ProductDetails.SubscriptionOfferDetails,
    ): Boolean {
        // An offer is usable only with a non-blank token, which the billing flow needs, and at
        // least one pricing phase, which selectOffer and mapToPremiumProduct read.
        return offerDetails.offerToken.isNotBlank() &&
            offerDetails.pricingPhases.pricingPhaseList.isNotEmpty()
    }

    /**
     * Checks that the Play Store package is installed and enabled; a missing package throws
     * NameNotFoundException and counts as unavailable.
     */
    private fun isPlayStoreAvailable(): Boolean {
        val playStorePackageName = "com.android.vending"
        return try {
            // API 33 and above use the PackageInfoFlags overload, and older versions fall back to
            // the deprecated int-flag call.
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                applicationContext.packageManager.getPackageInfo(
                    playStorePackageName,
                    PackageManager.PackageInfoFlags.of(0),
                )
            } else {
                @Suppress("DEPRECATION")
                applicationContext.packageManager.getPackageInfo(playStorePackageName, 0)
            }
            // A null applicationInfo also counts as unavailable.
            packageInfo.applicationInfo?.enabled == true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}

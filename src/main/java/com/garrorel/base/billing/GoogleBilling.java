/*
 * Connects the app's subscription features to the Play billing client behind the BillingSystem
 * interface. init builds one shared client and connects it. When setup succeeds, the code queries
 * subscription purchases and the details of two subscription products, and stores them in static
 * lists that isPurchased, getProductPrice and purchase read. Results reach the BillingCallback,
 * with onPurchasesLoaded and onProductsLoaded posted to the main thread. Purchases reported by the
 * update listener are acknowledged and then re-queried. A dropped service connection is retried
 * five seconds later.
 */
package com.garrorel.base.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ca.e0_2;
import ca.w0_2;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.garrorel.pcradio.MyApp;
import com.garrorel.pcradio.utils.LogHelper;

import ads.signal.h_2;

import h8.m3_2;

import app.proto.f_2;
import app.proto.q_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import m2.j_2;

import org.json.JSONObject;

import app.work.l_2;

import y3.a_2;
import y3.b0_2;
import y3.b_2;
import y3.c_2;
import y3.d_2;
import y3.e_2;
import y3.g_2;
import y3.i_2;
import y3.k_2;
import y3.m_2;
import y3.o_2;
import y3.p_2;
import y3.s_2;
import y3.t_2;
import y3.u_2;
import y3.v_2;
import y3.w_2;
import y3.x;
import y3.z_2;

public class GoogleBilling implements BillingSystem {

    private static final String TAG = "GoogleBilling";
    /**
     * Static, so every instance shares one client; it stays null until the first init, and later
     * init calls only swap the callback.
     */
    static c_2 billingClient;
    /**
     * Filled only by a successful product-details response. purchase and getProductPrice match
     * entries by field c against the product id, so before it loads they do nothing or return
     * null.
     */
    static List<p_2> productList = new ArrayList<>();
    /**
     * Rebuilt from scratch on each successful purchases query; a failed query leaves the previous
     * contents in place for isPurchased.
     */
    static List<Purchase> purchases = new ArrayList<>();

    /**
     * Only ever set to true, after the first successful purchases query; nothing shown resets it.
     */
    AtomicBoolean purchasesLoaded = new AtomicBoolean(false);

    BillingCallback billingCallback;
    /**
     * Bound to the main looper, so posted callbacks and the reconnect retry run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void init(final BillingCallback billingCallback) {

        // Stored before the client check, so a repeated init still takes the new callback. The
        // update listener created below keeps the instance that built it, though.
        this.billingCallback = billingCallback;

        if (billingClient == null) {
            LogHelper.i(TAG, "Create new BillingClient");
            t_2 purchasesUpdatedListener = new t_2() {

                @Override
                public void onPurchasesUpdated(y3.j_2 billingResult, List<Purchase> purchases) {
                    LogHelper.d(TAG, "onPurchasesUpdated", billingResult.a, billingResult.b);
                    // A result code of 0 is treated as success throughout this class. Purchases
                    // are only acknowledged here; the purchases list changes after the
                    // acknowledgment triggers a new query.
                    if (billingResult.a == 0 && purchases != null) {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    }
                }
            };
            MyApp myApp = MyApp.getContext();
            k_2 pendingParams = new k_2(false);
            // MyApp.getContext() must be non-null before the client is built; otherwise init
            // throws and billingClient stays null.
            if (myApp == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (!pendingParams.a) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            // The listener passed here receives every purchase outcome, including those started by
            // purchase(Activity, p_2).
            billingClient = new d_2(pendingParams, myApp, purchasesUpdatedListener);
            // Connecting is asynchronous; the lists fill only after onBillingSetupFinished reports
            // success.
            startConnection();
        }
    }

    @Override
    public void resume() {
        // Re-reads subscriptions on each resume, but only when the client exists and reports
        // connected; otherwise nothing runs and no callback fires.
        queryPurchases();
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void purchase(Activity activity, String productId) {
        // An unknown id, or a call before product details have loaded, starts no flow; each
        // matching entry would start its own flow.
        for (p_2 product : productList) {
            if (product.c.equals(productId)) {
                purchase(activity, product);
            }
        }
    }

    @Override
    public String getProductPrice(String productId) {
        LogHelper.i(TAG, "getProductPrice", productId);
        for (p_2 product : productList) {
            if (product.c.equals(productId)) {
                // Takes field a of the first phase of the first subscription offer, so j must hold
                // at least one offer. A product with null j would throw here.
                return ((m_2) ((o_2) product.j.get(0)).b.a.get(0)).a;
            }
        }
        return null;
    }

    @Override
    public boolean isPurchased(String productId) {
        for (Purchase purchase : purchases) {
            for (String sku : (ArrayList<String>) purchase.a()) {
                // Only purchase state 1 counts, the same state that queryPurchases reports and
                // handlePurchase acknowledges; any other state is not treated as owned.
                if (sku.equals(productId) && purchase.b() == 1) {
                    LogHelper.i(TAG, "isPurchased GooglePlay", productId, true);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isPurchasesLoaded() {
        return purchasesLoaded.get();
    }

    @Override
    public void queryPurchases() {
        // billingClient.a() must report a ready connection; otherwise the query is skipped and
        // onPurchasesLoaded is not called.
        if (billingClient != null && billingClient.a()) {
            a_2 paramsBuilder = new a_2(2, 0);
            // Only the "subs" type is requested, so one-time purchases never reach the purchases
            // list.
            paramsBuilder.c = "subs";
            billingClient.c(new h_2(paramsBuilder, 0), new s_2() {
                @Override
                public void onQueryPurchasesResponse(y3.j_2 billingResult, List<Purchase> list) {
                    LogHelper.d(TAG, "onQueryPurchasesResponse", billingResult.a, billingResult.b);
                    if (billingResult.a == 0) {
                        // Cleared only on the success branch, so an error keeps the last known
                        // purchases.
                        purchases.clear();
                        for (Purchase purchase : list) {
                            String orderId = purchase.c.optString("orderId");
                            // An empty order id is logged as null; it is not stored anywhere else.
                            if (TextUtils.isEmpty(orderId)) {
                                orderId = null;
                            }
                            LogHelper.d(TAG, "Purchase GooglePlay", orderId, purchase.b());
                            purchases.add(purchase);
                            //обновить статус подписки
                            if (purchase.b() == 1) {
                                // Called directly on the response thread, not through the handler.
                                // It reports only the first product id of each purchase in state
                                // 1.
                                billingCallback.updatePurchasesStatus((String) purchase.a().get(0));
                            }
                        }
                        purchasesLoaded.set(true);
                    } else {
                        LogHelper.d(TAG, "queryPurchases failed", billingResult.b);
                    }
                    // Posted for both success and failure, so the receiver must use
                    // isPurchasesLoaded to tell whether any data arrived.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            billingCallback.onPurchasesLoaded();
                        }
                    });
                }
            });
        }
    }

    /**
     * Static entry point that lets the delayed reconnect runnable call the private
     * startConnection.
     */
    public static void runStartConnection(GoogleBilling googleBilling) {
        googleBilling.startConnection();
    }

    //инициализировать подключение клиента
    private void startConnection() {
        LogHelper.i(TAG, "startConnection");
        // 3 - closed, 0 - disconnected
        if (((d_2) billingClient).a == 3 || ((d_2) billingClient).a == 0) {
            billingClient.d(new e_2() {
                @Override
                public void onBillingSetupFinished(y3.j_2 billingResult) {
                    LogHelper.d(TAG, "onBillingSetupFinished", billingResult.a, billingResult.b);
                    // Both queries depend on a successful setup; a failed setup schedules no retry
                    // of its own.
                    if (billingResult.a == 0) {
                        queryPurchases();
                        runQuerySkuDetails(GoogleBilling.this);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    LogHelper.d(TAG, "onBillingServiceDisconnected");
                    // Each disconnect schedules one retry 5000 ms later on the main thread, and
                    // that retry goes through the state check above.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runStartConnection(GoogleBilling.this);
                        }
                    }, 5000L);
                }
            });
        }
    }

    public static void runQuerySkuDetails(GoogleBilling googleBilling) {
        googleBilling.querySkuDetails();
    }

    private void querySkuDetails() {
        LogHelper.d(TAG, "querySkuDetails");
        // The request is made only while productList is empty. Because the list is static, details
        // load once per process, and a failed response leaves it empty so the next setup asks
        // again.
        if (productList.size() == 0) {
            // request details of both subscriptions
            c.p_2 productDetailsRequest = new c.p_2((Object) null);
            m3_2 productBuilder1 = new m3_2((Object) null);
            // The two subscription product ids requested together; purchase and getProductPrice
            // find only these two.
            productBuilder1.c = "month_radio_subscribe";
            productBuilder1.d = "subs";
            u_2 product1 = productBuilder1.t();
            m3_2 productBuilder2 = new m3_2((Object) null);
            productBuilder2.c = "year_radio_subscribe";
            productBuilder2.d = "subs";
            u_2 product2 = productBuilder2.t();
            productDetailsRequest.r(e0_2.y(product1, product2));
            v_2 productDetailsRequestParams = new v_2(productDetailsRequest);
            billingClient.b(productDetailsRequestParams, new y3.q_2() {
                @Override
                public void onProductDetailsResponse(y3.j_2 billingResult, List<p_2> list) {
                    LogHelper.d(TAG, "GooglePlay onProductDetailsResponse", billingResult.a, billingResult.b);
                    // On failure the list is left untouched and onProductsLoaded is not sent.
                    if (billingResult.a == 0) {
                        // Clearing before addAll keeps a repeated response from duplicating
                        // entries.
                        productList.clear();
                        productList.addAll(list);
                        for (p_2 productDetails : list) {
                            LogHelper.d(TAG, "GooglePlay Details",
                                    productDetails.f, productDetails.g,
                                    productDetails.a().a);
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                billingCallback.onProductsLoaded();
                            }
                        });
                    }
                }
            });
        }
    }

    //отправить в Гугл Финализировать Подписку
    public void handlePurchase(Purchase purchase) {
        LogHelper.i(TAG, "handlePurchase");
        // Acknowledges only purchases in state 1 that are not yet acknowledged; a missing
        // "acknowledged" key defaults to true, so such purchases are skipped.
        if (purchase.b() == 1) {
            JSONObject purchaseJson = purchase.c;
            if (!purchaseJson.optBoolean("acknowledged", true)) {

                // The "token" key is tried first and "purchaseToken" is the fallback. optString
                // returns an empty string rather than null for a missing key, so an empty token is
                // handled by the isEmpty branch below.
                String purchaseToken = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                h_2 purchaseParams = new h_2(2, 0);
                purchaseParams.b = purchaseToken;

                b_2 listener = new b_2() {
                    @Override
                    public void onAcknowledgePurchaseResponse(y3.j_2 billingResult) {
                        LogHelper.d(TAG, "onAcknowledgePurchaseResponse", billingResult.a, billingResult.b);
                        // On success the purchases are re-queried on the main thread, so the
                        // purchases list and updatePurchasesStatus pick up the acknowledged
                        // purchase.
                        if (billingResult.a == 0) {
                            LogHelper.i(TAG, purchase.a().get(0), " - purchased");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    queryPurchases();
                                }
                            });
                        }
                    }
                };
                d_2 client = (d_2) billingClient;
                // These checks run in order: not connected, empty token, client.l false, then a
                // background submit with a 30000 ms timeout. Each failure is logged through
                // client.j and handed straight to the listener, which re-queries only when the
                // code is 0.
                if (!client.a()) {
                    y3.j_2 result = b0_2.j;
                    client.j(z_2.a(2, 3, result));
                    listener.onAcknowledgePurchaseResponse(result);
                } else if (TextUtils.isEmpty(purchaseParams.b)) {
                    q_2.f("BillingClient", "Please provide a valid purchase token.");
                    y3.j_2 result = b0_2.g;
                    client.j(z_2.a(26, 3, result));
                    listener.onAcknowledgePurchaseResponse(result);
                } else if (!client.l) {
                    y3.j_2 result = b0_2.b;
                    client.j(z_2.a(27, 3, result));
                    listener.onAcknowledgePurchaseResponse(result);
                } else if (client.i(new w_2(4, client, purchaseParams, listener), 30000L, new c.g_2(client, listener, 16),
                        client.e()) == null) {
                    y3.j_2 result = client.g();
                    client.j(z_2.a(25, 3, result));
                    listener.onAcknowledgePurchaseResponse(result);
                }
            }
        }
    }

    //флоу покупки
    private void purchase(Activity activity, p_2 productDetails) {
        // params of the selected product
        l_2 productDetailsParamsBuilder = new l_2((j_2) null);
        productDetailsParamsBuilder.c = productDetails;
        if (productDetails.a() != null) {
            String oneTimeOfferToken = productDetails.a().d;
            if (oneTimeOfferToken != null) {
                productDetailsParamsBuilder.d = oneTimeOfferToken;
            }
        }
        // offer token of the first subscription offer
        String offerToken = ((o_2) productDetails.j.get(0)).a;
        if (TextUtils.isEmpty(offerToken)) {
            throw new IllegalArgumentException("offerToken can not be empty");
        }
        productDetailsParamsBuilder.d = offerToken;
        Object builderDetails = productDetailsParamsBuilder.c;
        if ((p_2) builderDetails == null) {
            throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
        }
        // offerToken passed the isEmpty check above, so this cannot throw here.
        if (((p_2) builderDetails).j != null && offerToken == null) {
            throw new NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
        }
        // The list holds a single product, so the type and package-name checks below compare that
        // product only with itself and pass.
        w0_2 productDetailsParamsList = e0_2.x(new g_2(productDetailsParamsBuilder));
        ArrayList<g_2> paramsList = new ArrayList<>(productDetailsParamsList);
        boolean hasProducts = !paramsList.isEmpty();
        if (!hasProducts) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        g_2 firstParams = paramsList.get(0);
        for (int i = 0; i < paramsList.size(); i++) {
            g_2 params = paramsList.get(i);
            if (params == null) {
                throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
            }
            if (i != 0) {
                p_2 details = params.a;
                // Products after the first must share its type; "play_pass_subs" is exempt.
                if (!details.d.equals(firstParams.a.d) && !details.d.equals("play_pass_subs")) {
                    throw new IllegalArgumentException("All products should have same ProductType.");
                }
            }
        }
        // Package names must match unless either product is "play_pass_subs"; a missing
        // packageName reads as an empty string.
        String packageName = firstParams.a.b.optString("packageName");
        for (g_2 params : paramsList) {
            if (!firstParams.a.d.equals("play_pass_subs") && !params.a.d.equals("play_pass_subs")
                    && !packageName.equals(params.a.b.optString("packageName"))) {
                throw new IllegalArgumentException("All products must have the same package name.");
            }
        }
        // billing flow params
        i_2 billingFlowParams = new i_2(0);
        billingFlowParams.d = hasProducts && !paramsList.get(0).a.b.optString("packageName").isEmpty();
        billingFlowParams.b = null;
        billingFlowParams.c = null;
        // Both isEmpty(null) calls return true, so hasOldPurchase is false,
        // hasExternalTransactionId is false, and the check below never throws.
        boolean hasOldPurchase = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null));
        boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
        if (hasOldPurchase && hasExternalTransactionId) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        }
        // No existing subscription is replaced: the old token and external id are null and mode is
        // 0, so none of them reach the bundle.
        i0.c_2 subscriptionUpdateParams = new i0.c_2();
        subscriptionUpdateParams.d = null;
        subscriptionUpdateParams.c = 0;
        subscriptionUpdateParams.e = null;
        billingFlowParams.f = subscriptionUpdateParams;
        // Field h stays an empty list, so skuDetailsList below is empty and the product-details
        // branch builds the bundle.
        billingFlowParams.h = new ArrayList<>();
        billingFlowParams.e = false;
        billingFlowParams.g = f_2.q(paramsList);
        // start purchase flow
        d_2 client = (d_2) billingClient;
        y3.j_2 result;
        launch: {
            // The client needs its listener holder d and the listener inside it; otherwise the
            // result is b0_2.r and client.f is not called.
            if (client.d != null && (t_2) client.d.d != null) {
                if (!client.a()) {
                    result = b0_2.j;
                    client.j(z_2.a(2, 2, result));
                    client.f(result);
                } else {
                    ArrayList<Object> skuDetailsList = new ArrayList<>();
                    skuDetailsList.addAll((ArrayList) billingFlowParams.h);
                    f_2 productParams = (f_2) billingFlowParams.g;
                    Iterator skuDetailsIterator = skuDetailsList.iterator();
                    a0.f_2.s(skuDetailsIterator.hasNext() ? skuDetailsIterator.next() : null);
                    Iterator productParamsIterator = productParams.iterator();
                    g_2 firstProductParams = (g_2) (productParamsIterator.hasNext() ? productParamsIterator.next() : null);
                    p_2 firstProduct = firstProductParams.a;
                    String productId = firstProduct.c;
                    String productType = firstProduct.d;
                    // Subscriptions require client.i; for "subs" products without it, the flow
                    // stops with b0_2.l.
                    if (productType.equals("subs") && !client.i) {
                        q_2.f("BillingClient", "Current client doesn't support subscriptions.");
                        result = b0_2.l;
                        client.j(z_2.a(9, 2, result));
                        client.f(result);
                    } else {
                        // Example: with a package name present, d is true, so hasExtraParams is
                        // true even though b, c, e and the mode are all unset.
                        boolean hasExtraParams = billingFlowParams.b != null || billingFlowParams.c != null
                                || ((i0.c_2) billingFlowParams.f).e != null || ((i0.c_2) billingFlowParams.f).c != 0
                                || billingFlowParams.d || billingFlowParams.e;
                        if (hasExtraParams && !client.k) {
                            q_2.f("BillingClient", "Current client doesn't support extra params for buy intent.");
                            result = b0_2.f;
                            client.j(z_2.a(18, 2, result));
                            client.f(result);
                        } else if (skuDetailsList.size() > 1 && !client.o) {
                            q_2.f("BillingClient", "Current client doesn't support multi-item purchases.");
                            result = b0_2.n;
                            client.j(z_2.a(19, 2, result));
                            client.f(result);
                        } else if (!productParams.isEmpty() && !client.p) {
                            q_2.f("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                            result = b0_2.p;
                            client.j(z_2.a(20, 2, result));
                            client.f(result);
                        } else {
                            Future future;
                            int failureReason;
                            // With client.k the full request bundle is built and failureReason is
                            // 78; without it a plain request is sent and failureReason is 80.
                            if (client.k) {
                                boolean pendingPurchasesSupported = client.l;
                                boolean pendingSubscriptionsSupported = client.q;
                                k_2 pendingParams = client.t;
                                boolean oneTimePendingEnabled = pendingParams.a;
                                boolean subscriptionPendingEnabled = pendingParams.b;
                                boolean alternativeBillingEnabled = client.u;
                                String libraryVersion = client.b;
                                Bundle bundle = new Bundle();
                                bundle.putString("playBillingLibraryVersion", libraryVersion);
                                if (((i0.c_2) billingFlowParams.f).c != 0) {
                                    bundle.putInt("prorationMode", ((i0.c_2) billingFlowParams.f).c);
                                }
                                if (!TextUtils.isEmpty(billingFlowParams.g())) {
                                    bundle.putString("accountId", billingFlowParams.g());
                                }
                                if (!TextUtils.isEmpty((String) billingFlowParams.c)) {
                                    bundle.putString("obfuscatedProfileId", (String) billingFlowParams.c);
                                }
                                if (billingFlowParams.e) {
                                    bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putStringArrayList("skusToReplace",
                                            new ArrayList<>(Arrays.asList(new String[]{null})));
                                }
                                if (!TextUtils.isEmpty((String) ((i0.c_2) billingFlowParams.f).d)) {
                                    bundle.putString("oldSkuPurchaseToken", (String) ((i0.c_2) billingFlowParams.f).d);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("oldSkuPurchaseId", null);
                                }
                                if (!TextUtils.isEmpty((String) ((i0.c_2) billingFlowParams.f).e)) {
                                    bundle.putString("originalExternalTransactionId", (String) ((i0.c_2) billingFlowParams.f).e);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("paymentsPurchaseParams", null);
                                }
                                // Pending purchases are requested only when the client supports
                                // them and its pending params enable them, and likewise for
                                // subscriptions.
                                if (pendingPurchasesSupported && oneTimePendingEnabled) {
                                    bundle.putBoolean("enablePendingPurchases", true);
                                }
                                if (pendingSubscriptionsSupported && subscriptionPendingEnabled) {
                                    bundle.putBoolean("enablePendingPurchaseForSubscriptions", true);
                                }
                                if (alternativeBillingEnabled) {
                                    bundle.putBoolean("enableAlternativeBilling", true);
                                }
                                if (!skuDetailsList.isEmpty()) {
                                    ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                    new ArrayList<>();
                                    new ArrayList<>();
                                    new ArrayList<>();
                                    new ArrayList<>();
                                    Iterator skuIterator = skuDetailsList.iterator();
                                    if (skuIterator.hasNext()) {
                                        a0.f_2.s(skuIterator.next());
                                        throw null;
                                    }
                                    if (!skuDetailsTokens.isEmpty()) {
                                        bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                    }
                                    if (skuDetailsList.size() > 1) {
                                        ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);
                                        ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsList.size() - 1);
                                        if (1 < skuDetailsList.size()) {
                                            a0.f_2.s(skuDetailsList.get(1));
                                            throw null;
                                        }
                                        bundle.putStringArrayList("additionalSkus", additionalSkus);
                                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                    }
                                } else {
                                    // Example with one product: both additional lists get capacity
                                    // 0. Index 0 adds its offer token and any tokens or ids, and
                                    // adds nothing to additionalSkus, so those keys are not put.
                                    ArrayList<String> additionalSkus = new ArrayList<>(productParams.size() - 1);
                                    ArrayList<String> additionalSkuTypes = new ArrayList<>(productParams.size() - 1);
                                    ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                    ArrayList<String> offerIdTokens = new ArrayList<>();
                                    ArrayList<String> serializedDocIds = new ArrayList<>();
                                    for (int index = 0; index < productParams.size(); index++) {
                                        g_2 params = (g_2) productParams.get(index);
                                        p_2 details = params.a;
                                        if (!details.h.isEmpty()) {
                                            skuDetailsTokens.add(details.h);
                                        }
                                        // The offer token is added even when empty, so this list
                                        // has exactly one entry per product.
                                        offerIdTokens.add(params.b);
                                        if (!TextUtils.isEmpty(details.i)) {
                                            serializedDocIds.add(details.i);
                                        }
                                        if (index > 0) {
                                            additionalSkus.add(((g_2) productParams.get(index)).a.c);
                                            additionalSkuTypes.add(((g_2) productParams.get(index)).a.d);
                                        }
                                    }
                                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                    if (!skuDetailsTokens.isEmpty()) {
                                        bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                    }
                                    if (!serializedDocIds.isEmpty()) {
                                        bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                    }
                                    if (!additionalSkus.isEmpty()) {
                                        bundle.putStringArrayList("additionalSkus", additionalSkus);
                                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                    }
                                }
                                // The product path always puts the offer-token list, so client.m
                                // is required to launch from ProductDetails.
                                if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.m) {
                                    result = b0_2.o;
                                    client.j(z_2.a(21, 2, result));
                                    client.f(result);
                                    break launch;
                                }
                                boolean hasSkuPackageName;
                                // Whether a package name is set decides the API version chosen
                                // below.
                                if (!TextUtils.isEmpty(firstProductParams.a.b.optString("packageName"))) {
                                    bundle.putString("skuPackageName", firstProductParams.a.b.optString("packageName"));
                                    hasSkuPackageName = true;
                                } else {
                                    hasSkuPackageName = false;
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("accountName", null);
                                }
                                // A proxy package named in the activity's intent is passed on with
                                // its version. If that package is not installed, the placeholder
                                // text "package not found" is sent instead.
                                Intent activityIntent = activity.getIntent();
                                if (activityIntent == null) {
                                    q_2.f("BillingClient", "Activity's intent is null.");
                                } else if (!TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE"))) {
                                    String proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE");
                                    bundle.putString("proxyPackage", proxyPackage);
                                    try {
                                        bundle.putString("proxyPackageVersion",
                                                client.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                    } catch (PackageManager.NameNotFoundException e) {
                                        bundle.putString("proxyPackageVersion", "package not found");
                                    }
                                }
                                // Chosen in order: 17 when client.p is set and products are
                                // present; else 15 when client.n is set and a package name was
                                // added; else 9 when client.l is set; else 6. With one product and
                                // client.p true the value is 17.
                                int apiVersion = client.p && !productParams.isEmpty() ? 17
                                        : client.n && hasSkuPackageName ? 15 : client.l ? 9 : 6;
                                future = client.i(new x(client, apiVersion, productId, productType, billingFlowParams, bundle), 5000L, null,
                                        client.c);
                                failureReason = 78;
                            } else {
                                future = client.i(new w_2(3, client, productId, productType), 5000L, null, client.c);
                                failureReason = 80;
                            }
                            try {
                                if (future == null) {
                                    result = b0_2.j;
                                    client.j(z_2.a(25, 2, result));
                                    client.f(result);
                                    break launch;
                                }
                                // Blocks the calling thread, usually the UI thread from an
                                // Activity, for up to 5000 ms while waiting for the buy bundle.
                                Bundle buyBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                int responseCode = q_2.a(buyBundle, "BillingClient");
                                String debugMessage = q_2.d(buyBundle, "BillingClient");
                                if (responseCode != 0) {
                                    q_2.f("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                    result = b0_2.a(responseCode, debugMessage);
                                    // A non-zero code is logged with 23 when a bundle came back,
                                    // otherwise with failureReason (78 or 80).
                                    client.j(z_2.a(buyBundle != null ? 23 : failureReason, 2, result));
                                    client.f(result);
                                    break launch;
                                }
                                // The PendingIntent is started through ProxyBillingActivity. The
                                // outcome arrives later through the purchases-updated listener and
                                // handlePurchase, not as a return value.
                                Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                intent.putExtra("BUY_INTENT", (PendingIntent) buyBundle.getParcelable("BUY_INTENT"));
                                activity.startActivity(intent);
                            } catch (TimeoutException | CancellationException e) {
                                q_2.g("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                                result = b0_2.k;
                                client.j(z_2.a(4, 2, result));
                                client.f(result);
                                break launch;
                            } catch (Exception e) {
                                q_2.g("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                                result = b0_2.j;
                                client.j(z_2.a(5, 2, result));
                                client.f(result);
                                break launch;
                            }
                            result = b0_2.i;
                        }
                    }
                }
            } else {
                result = b0_2.r;
                client.j(z_2.a(12, 2, result));
            }
        }
        // A failure is only logged here; billingCallback is not told that the flow did not start.
        int responseCode = result.a;
        if (responseCode != 0) {
            LogHelper.d(TAG, "Launch billing flow result", responseCode);
        }
    }
}

/*
 * Implements BillingSystem without any behaviour: every method does nothing, getProductPrice
 * returns null, and isPurchased and isPurchasesLoaded return false, so nothing is ever reported as
 * bought or loaded.
 */
package com.garrorel.base.billing;

import android.app.Activity;
import android.content.Intent;

public class RuStoreBilling implements BillingSystem {

    @Override
    public void init(final BillingCallback billingCallback) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public String getProductPrice(String productId) {
        return null;
    }

    @Override
    public void purchase(Activity activity, String productId) {

    }

    @Override
    public void queryPurchases() {

    }

    @Override
    public boolean isPurchased(String productId) {
        return false;
    }

    @Override
    public boolean isPurchasesLoaded() {
        return false;
    }
}

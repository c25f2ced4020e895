/*
 * Joins bundle storage and provider building into one builder type that PageManager can hold.
 */
package com.zenbenex.radio.pageloading.baseimpl;

import com.zenbenex.radio.pageloading.BundleStore;
import com.zenbenex.radio.pageloading.PageDataProvider;
import com.zenbenex.radio.pageloading.PageProviderBuilder;

public interface PageProviderStorableBuilder<T extends PageDataProvider<?>> extends BundleStore, PageProviderBuilder<T> {
}

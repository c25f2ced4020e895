/*
 * Keeps PageDataProvider builders in a map keyed by string id and creates providers from them. A
 * PageInitData, or an id and Bundle pair, selects a builder, which then builds a provider from the
 * bundle.
 */
package com.zenbenex.radio.pageloading.baseimpl;

import android.os.Bundle;

import com.zenbenex.radio.pageloading.PageDataProvider;
import com.zenbenex.radio.pageloading.Store;

import java.util.HashMap;
import java.util.Map;

public class PageManager implements Store<PageProviderStorableBuilder<? extends PageDataProvider<?>>> {
    private Map<String, PageProviderStorableBuilder<? extends PageDataProvider<?>>> builders = new HashMap<>();

    @Override
    public void put(String key, PageProviderStorableBuilder<? extends PageDataProvider<?>> item) {
        builders.put(key, item);
    }

    @Override
    public PageProviderStorableBuilder<? extends PageDataProvider<?>> get(String key) {
        return builders.get(key);
    }

    public <T> PageDataProvider<T> getPageProvider(PageInitData pageInitData) {
        return (PageDataProvider<T>) getPageProvider(pageInitData.getPageProviderId(), pageInitData.getPageProviderBundle());
    }

    /**
     * The id must already have been registered through put. The cast to PageDataProvider<T> is
     * unchecked, so T is whatever the caller asks for.
     */
    public <T> PageDataProvider<T> getPageProvider(String id, Bundle bundle) {
        return (PageDataProvider<T>) get(id).createProvider(bundle);
    }

}

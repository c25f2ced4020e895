/*
 * Keeps the channel lists of loaded pages in memory and remembers which page provider was shown
 * last. Page lists live in a map keyed by page id and are copied both when saved and when read, so
 * later changes by callers don't alter the cache; the copies are shallow and share the channel
 * objects. The last provider's id and title go to the private "channel_list" SharedPreferences,
 * while its bundle goes into the provider's entry in the bundle store. loadLastPageInitData
 * rebuilds a CachedPageInitData from both.
 */
package com.zenbenex.pcradio3.appimpl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zenbenex.pcradio3.R;
import com.zenbenex.radio.domain.DataModel$ChannelData;
import com.zenbenex.radio.domain.DbChannel;
import com.zenbenex.radio.pageloading.BundleStore;
import com.zenbenex.radio.pageloading.PageDataCache;
import com.zenbenex.radio.pageloading.Store;
import com.zenbenex.radio.pageloading.baseimpl.PageInitData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CachedPageInitData;

public class AppPageDataCache implements PageDataCache<DbChannel<DataModel$ChannelData>> {

    /**
     * Held in memory only; entries are lost when this object goes away, and each save for the same
     * page id replaces the earlier list rather than merging with it.
     */
    private Map<String, List<DbChannel<DataModel$ChannelData>>> pageData = new HashMap<>();

    private Store<? extends BundleStore> bundleStore;
    private Context context;

    public AppPageDataCache(Context context, Store<? extends BundleStore> bundleStore) {
        this.context = context;
        this.bundleStore = bundleStore;
    }

    @Override
    public void savePageData(String pageId, List<DbChannel<DataModel$ChannelData>> data) {
        final List<DbChannel<DataModel$ChannelData>> dataCopy = new ArrayList();
        dataCopy.addAll(data);
        pageData.put(pageId, dataCopy);
    }

    @Override
    public void saveLastPageInitData(PageInitData pageInitData) {
        // The bundle is stored only if the store already holds an entry for the provider id, yet
        // the id and title are written either way; a later load then finds no entry and returns
        // null.
        BundleStore providerBundle = bundleStore.get(pageInitData.getPageProviderId());
        if (providerBundle != null)
            providerBundle.put(null, pageInitData.getPageProviderBundle());
        setPageProviderId(pageInitData.getPageProviderId());
        setPageProviderTitle(pageInitData.getPageTitle());
    }

    @Override
    public PageInitData loadLastPageInitData() {
        // Without saved values, the id falls back to "LOCAL_CHANNELS_PROVIDER" and the title falls
        // back to the all-stations string resource.
        String pageProviderId = getPageProviderId();
        String pageTitle = getPageProviderTitle();
        PageInitData pageInitData = null;
        BundleStore providerBundle = bundleStore.get(pageProviderId);
        if (providerBundle != null) {
            Bundle bundle = providerBundle.get(null);
            pageInitData = new CachedPageInitData(this, pageTitle, pageProviderId, bundle);
        }
        return pageInitData;
    }

    @Override
    public List<DbChannel<DataModel$ChannelData>> getPageData(String pageId) {
        List<DbChannel<DataModel$ChannelData>> data = pageData.get(pageId);
        List<DbChannel<DataModel$ChannelData>> result = null;
        if (data != null) {
            result = new ArrayList();
            result.addAll(data);
        }
        return result;
    }

    /**
     * commit() writes synchronously on the calling thread rather than queueing the write.
     */
    private void setPageProviderId(String pageProviderId) {
        getPreferences()
                .edit()
                .putString("page_provider_id", pageProviderId)
                .commit();
    }

    private void setPageProviderTitle(String title) {
        getPreferences()
                .edit()
                .putString("page_provider_title", title)
                .commit();
    }

    private String getPageProviderId() {
        return getPreferences().getString("page_provider_id", "LOCAL_CHANNELS_PROVIDER");
    }

    private String getPageProviderTitle() {
        return getPreferences().getString("page_provider_title",
                context.getString(R.string.page_title_all_stations));
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("channel_list", Context.MODE_PRIVATE);
    }

}

/*
 * Holds the service's current channel list and routes play-current, next and previous commands to
 * a pager built for that list. The list is chosen by page init data. That data comes from an
 * incoming intent or, at construction, from the page cache. setCurrent builds a provider through
 * the page manager and replaces the pager. The list position is kept in private shared preferences
 * so a restart resumes at the same index. The pager writes that position back whenever a channel
 * loads. Loaded channels go back into the service as play-channel or set-channel intents.
 */
package com.zenbenex.radio.service.handlers;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.zenbenex.radio.domain.DataModel$ChannelData;
import com.zenbenex.radio.domain.DbChannel;
import com.zenbenex.radio.pageloading.PageDataCache;
import com.zenbenex.radio.pageloading.PageDataProvider;
import com.zenbenex.radio.pageloading.baseimpl.PageInitData;
import com.zenbenex.radio.pageloading.baseimpl.PageManager;
import com.zenbenex.radiostreaming.handlers.ServiceHandler;

import unnamed.ChannelPageInitData;
import unnamed.ChannelSetRunnable;

public class ChannelListHandler implements ServiceHandler {

    public static final String ACTION_SET_PAGE_INIT_DATA = "com.zenbenex.radiostreaming.ACTION_SET_PAGE_INIT_DATA";
    public static final String EVENT_PAGE_INIT_DATA = "com.zenbenex.radiostreaming.EVENT_PAGE_INIT_DATA";

    public static final String FIELD_CURRENT_POSITION = "com.zenbenex.radiostreaming.FIELD_CURRENT_POSITION";
    public static final String FIELD_INIT_DATA_ID = "com.zenbenex.radiostreaming.FIELD_INIT_DATA_ID";
    public static final String FIELD_INIT_DATA_TITLE = "com.zenbenex.radiostreaming.FIELD_INIT_DATA_TITLE";
    public static final String FIELD_INIT_DATA_BUNDLE = "com.zenbenex.radiostreaming.FIELD_INIT_DATA_BUNDLE";
    public static final String ACTION_CHANNEL_PLAY_CURRENT = "com.zenbenex.radiostreaming.ACTION_CHANNEL_PLAY_CURRENT";
    public static final String ACTION_CHANNEL_NEXT = "com.zenbenex.radiostreaming.ACTION_CHANNEL_NEXT";
    public static final String ACTION_CHANNEL_PREVIOUS = "com.zenbenex.radiostreaming.ACTION_CHANNEL_PREVIOUS";

    private PageManager pageManager;
    private Service service;
    /**
     * Created without a looper argument, so it belongs to the looper of the thread that constructs
     * this object; setCurrent posts its runnable here.
     */
    private Handler handler = new Handler();
    /**
     * Null until a list has been set; before that, every navigation command is ignored.
     */
    private ChannelListHandler$ChannelPager channelPager;

    // Gives helper classes access to the owning service
    public static Service getService(ChannelListHandler listHandler) {
        return listHandler.service;
    }

    public ChannelListHandler(Service service, PageManager pageManager, PageDataCache<?> pageBuffer) {
        this.service = service;
        this.pageManager = pageManager;

        // Restores the last list at startup. The position comes from preferences and is 0 when
        // none was ever saved.
        PageInitData lastPageData = pageBuffer.loadLastPageInitData();
        if (lastPageData != null) {
            int position = loadPosition();
            setCurrent(lastPageData, position);
        }
    }

    @Override
    public void handleMessage(Intent intent) {
        // Any action other than these four is ignored.
        switch (intent.getAction()) {
            case ACTION_SET_PAGE_INIT_DATA:
                handlePageInitData(intent);
                break;
            case ACTION_CHANNEL_PLAY_CURRENT:
                playCurrent();
                break;
            case ACTION_CHANNEL_NEXT:
                nextChannel();
                break;
            case ACTION_CHANNEL_PREVIOUS:
                previousChannel();
                break;
        }
    }

    private void handlePageInitData(Intent intent) {
        String id = intent.getStringExtra(FIELD_INIT_DATA_ID);
        String title = intent.getStringExtra(FIELD_INIT_DATA_TITLE);
        Bundle bundle = intent.getBundleExtra(FIELD_INIT_DATA_BUNDLE);
        // A missing position extra reads as 0. It is saved before setCurrent, so the stored index
        // belongs to the new list even if no channel ever loads from it.
        final int position = intent.getIntExtra(FIELD_CURRENT_POSITION, 0);
        // Without a provider id no provider can be looked up, so the intent is dropped.
        if (id != null) {
            ChannelPageInitData initData = new ChannelPageInitData(this, title, id, bundle);
            Log.e(getClass().getName(), "received page init data");
            savePosition(position);
            setCurrent(initData, position);
        }
    }

    /**
     * Client-side entry point. It packs the init data and position into an explicit intent to the
     * service, which handleMessage receives as ACTION_SET_PAGE_INIT_DATA.
     */
    public static void setPageInitData(Context context, Class<?> serviceClass, PageInitData initData, int position) {
        Intent getPageDataIntent = new Intent(context, serviceClass);
        getPageDataIntent.setAction(ACTION_SET_PAGE_INIT_DATA);
        getPageDataIntent.putExtra(FIELD_INIT_DATA_ID, initData.getPageProviderId());
        getPageDataIntent.putExtra(FIELD_INIT_DATA_TITLE, initData.getPageTitle());
        getPageDataIntent.putExtra(FIELD_INIT_DATA_BUNDLE, initData.getPageProviderBundle());
        getPageDataIntent.putExtra(FIELD_CURRENT_POSITION, position);
        context.startService(getPageDataIntent);
    }

    /**
     * Uses the same extra keys that NavigationHandler.handlePageInitData reads, under the
     * EVENT_PAGE_INIT_DATA action.
     */
    public void sendPageInitData(Context context, PageInitData initData, int position) {
        Intent getPageDataIntent = new Intent();
        getPageDataIntent.setAction(EVENT_PAGE_INIT_DATA);
        getPageDataIntent.putExtra(FIELD_INIT_DATA_ID, initData.getPageProviderId());
        getPageDataIntent.putExtra(FIELD_INIT_DATA_TITLE, initData.getPageTitle());
        getPageDataIntent.putExtra(FIELD_INIT_DATA_BUNDLE, initData.getPageProviderBundle());
        getPageDataIntent.putExtra(FIELD_CURRENT_POSITION, position);
        service.sendBroadcast(getPageDataIntent);
    }

    @Override
    public void onSendBroadcast(Intent intent) {

    }

    @Override
    public void release() {

    }

    /**
     * pageManager must know the provider id, and the provider is built from the init bundle. The
     * new pager starts at currentPos but loads nothing until a play, next or previous command
     * arrives.
     */
    public void setCurrent(PageInitData initData, int currentPos) {
        PageDataProvider provider = pageManager.get(initData.getPageProviderId()).createProvider(initData.getPageProviderBundle());
        channelPager = new ChannelListHandler$ChannelPager(this, provider, currentPos);

        handler.post(new ChannelSetRunnable(this, initData, currentPos));
    }

    // Lets the pager persist the confirmed position
    static void storePosition(ChannelListHandler listHandler, int position) {
        listHandler.savePosition(position);
    }

    private void savePosition(int position) {
        // commit writes synchronously, so the value is stored before this method returns.
        getPreferences().edit().putInt("item_position", position).commit();
    }

    private int loadPosition() {
        // Returns 0 when nothing has been stored yet.
        return getPreferences().getInt("item_position", 0);
    }

    private SharedPreferences getPreferences() {
        // The same preferences file that NavigationHandler uses for its last-player flag, under a
        // different key.
        return service.getSharedPreferences("channel_list_settings", Context.MODE_PRIVATE);
    }

    public void nextChannel() {
        if (channelPager != null) {
            channelPager.next();
        }
    }

    public void previousChannel() {
        if (channelPager != null) {
            channelPager.prev();
        }
    }

    private void playCurrent() {
        if (channelPager != null) {
            channelPager.current();
        }
    }

    /**
     * Passes the channel straight to the service's onStartCommand, so it runs synchronously on
     * whichever thread calls this method. play chooses between starting playback and only
     * selecting the channel. Both the channel data and the database id travel as extras.
     */
    final void playChannel(DbChannel<DataModel$ChannelData> data, boolean play) {
        Intent intent = new Intent();
        if (play) {
            intent.setAction("com.zenbenex.radiostreaming.ACTION_RADIO_PLAY_CHANNEL");
        } else {
            intent.setAction("com.zenbenex.radiostreaming.ACTION_RADIO_SET_CHANNEL");
        }
        intent.putExtra("com.zenbenex.radiostreaming.FIELD_RADIO_CHANNEL_DATA", data.channelData);
        intent.putExtra("com.zenbenex.radiostreaming.FIELD_RADIO_CHANNEL_ID", data.dbData.id);
        service.onStartCommand(intent, 0, 0);
    }
}

/*
 * Steps through a paged channel list one index at a time and starts a background load for each
 * move. next and prev change position before the load finishes. A found channel makes that index
 * the confirmed position and saves it through the owning handler. An empty result rolls position
 * back to the last confirmed index. Each new load cancels the previous task.
 */
package com.zenbenex.radio.service.handlers;

import com.zenbenex.radio.domain.DataModel$ChannelData;
import com.zenbenex.radio.domain.DbChannel;
import com.zenbenex.radio.pageloading.PageDataProvider;

import unnamed.ChannelLoadTask;

public class ChannelListHandler$ChannelPager implements ChannelListHandler$GotoCallback {

    final ChannelListHandler handler;
    private PageDataProvider<DbChannel<DataModel$ChannelData>> provider;
    private ChannelLoadTask loadTask;
    private int position;
    /**
     * Index of the last channel that actually loaded. It starts at 0, not at the constructor
     * position, so an empty first result falls back to 0.
     */
    private int confirmedPosition;

    // Gives the load task access to the page provider
    public static PageDataProvider getProvider(ChannelListHandler$ChannelPager pager) {
        return pager.provider;
    }

    public ChannelListHandler$ChannelPager(ChannelListHandler handler, PageDataProvider provider, int position) {
        this.handler = handler;
        loadTask = null;
        this.provider = provider;
        this.position = position;
    }

    public void current() {
        load(position, true);
    }

    public void next() {
        position++;
        load(position, false);
    }

    public void prev() {
        // At index 0 prev does nothing, so position never goes below zero.
        if (position != 0) {
            position--;
            load(position, false);
        }
    }

    private void load(int position, boolean play) {
        if (loadTask != null) {
            loadTask.cancel();
        }
        loadTask = new ChannelLoadTask(this, position, this, play);
        new Thread(loadTask).start();
    }

    @Override
    public void onChannelReceived(DbChannel<DataModel$ChannelData> channel, int requestedPosition, boolean play) {
        handler.playChannel(channel, play);
        this.position = requestedPosition;
        this.confirmedPosition = requestedPosition;
        ChannelListHandler.storePosition(handler, confirmedPosition);
    }

    @Override
    public void onEmptyResult() {
        position = confirmedPosition;
    }
}

/*
 * Display contract that the channel-list presenter drives. The presenter hands it a page provider,
 * the backing item list and a load-state listener, and asks it to show loading, empty and
 * non-empty states and to refresh the list. It also asks whether favorites, history or custom
 * changes should clear the list, and whether and where to select the current item.
 */
package com.zenbenex.pcradio3.appimpl;

import android.support.annotation.NonNull;

import com.zenbenex.radio.adapters.PageLoadingStateListener;
import com.zenbenex.radio.domain.DataModel$ChannelData;
import com.zenbenex.radio.domain.DbChannel;
import com.zenbenex.radio.pageloading.PageDataProvider;

import java.util.List;

public interface RadioListPresenter$RadioListView {

    void setPageProvider(@NonNull PageDataProvider<DbChannel<DataModel$ChannelData>> pageProvider, @NonNull List<DbChannel<DataModel$ChannelData>> items, @NonNull PageLoadingStateListener presenter);

    void showStartLoading();

    void showNotEmptyLoadResult();

    void showEmptyLoadResult();

    void notifyList();

    void onChannelPlay();

    boolean clearOnFavoritesChanged();

    boolean clearOnHistoryChanged();

    boolean clearOnCustomChanged();

    boolean needItemSelecting();

    void selectItem(int itemPosition);
}

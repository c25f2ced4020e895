/*
 * Presents a paged list of radio channels and links it to playback, favorites and database-change
 * broadcasts. reset builds a page provider from PageManager using PageInitData, seeds the shared
 * channels list from the page cache or an empty list, and gives both to the view, with this
 * presenter as the load-state listener. Item actions index into that same list, drive the radio
 * helper and repository, and send change broadcasts. Service and database callbacks then update
 * currentRadioId, playbackStatus and the view. The radio helper exists only between onStart and
 * onStop, and the change helper only from onAttach, so play and detach calls depend on that order.
 */
package com.zenbenex.pcradio3.appimpl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenbenex.pcradio3.Navigator;
import com.zenbenex.pcradio3.adapters.helpers.FavoriteItemListener$ItemFavoriteStateProvider;
import com.zenbenex.pcradio3.service.PCRadioService;
import com.zenbenex.pcradio3.service.helpers.AppBillledRadioHelper;
import com.zenbenex.radio.adapters.PageLoadingStateListener;
import com.zenbenex.radio.domain.ChannelRepository;
import com.zenbenex.radio.domain.DataModel$ChannelData;
import com.zenbenex.radio.domain.DbChannel;
import com.zenbenex.radio.pageloading.PageDataCache;
import com.zenbenex.radio.pageloading.PageDataProvider;
import com.zenbenex.radio.pageloading.baseimpl.PageInitData;
import com.zenbenex.radio.pageloading.baseimpl.PageManager;
import com.zenbenex.radio.presenters.DbChangeHelper;
import com.zenbenex.radio.presenters.DbChangeHelper$OnDbChangeListener;
import com.zenbenex.radio.service.handlers.ChannelHandler$ChannelInfo;
import com.zenbenex.radio.service.handlers.ChannelListHandler;
import com.zenbenex.radio.service.helpers.AppRadioHelper$ChannelEventsListener;
import com.zenbenex.radiostreaming.handlers.RadioPlayerHandler$RadioPlaybackData;
import com.zenbenex.radiostreaming.handlers.RadioPlayerHandler$RadioPlaybackStatus;
import com.zenbenex.radiostreaming.handlers.RadioStreamData;

import java.util.ArrayList;
import java.util.List;

import unnamed.SelectItemCallback;

public class RadioListPresenter implements FavoriteItemListener$ItemFavoriteStateProvider, PageLoadingStateListener, DbChangeHelper$OnDbChangeListener, AppRadioHelper$ChannelEventsListener {
    private Context context;
    private RadioListPresenter$RadioListView view;
    private int screenId;
    /**
     * Stays null until the first onPlaybackStatus callback, so isChannelActive returns false
     * before then.
     */
    private RadioPlayerHandler$RadioPlaybackStatus playbackStatus;
    //--channels paging--------------------------------------------
    private PageManager pageManager;
    private PageInitData pageInitData;
    private PageDataProvider<DbChannel<DataModel$ChannelData>> pageProvider;
    private String listenerTag;
    private ChannelRepository channelRepository;
    /**
     * The same list instance is passed to view.setPageProvider, so every position-based method
     * indexes what the view shows; each reset replaces it.
     */
    private List<DbChannel<DataModel$ChannelData>> channels;
    private PageDataCache<DbChannel<DataModel$ChannelData>> pageCache;
    /**
     * While true, selectCurrentChannelIfNeeded skips the position search; onStart and
     * onChannelInfo set it back to false so the search can run again.
     */
    public boolean selectItemIsFound;
    //--radio helper----------------------------
    private AppBillledRadioHelper radioHelper;
    private DbChangeHelper dbChangeHelper;
    /**
     * -1 means no current channel; playChannel, onStart and a STOP status all set it back to this
     * value.
     */
    private int currentRadioId = -1;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by onStartLoading and cleared on the first non-zero item count, so
     * showNotEmptyLoadResult fires at most once per load.
     */
    private boolean loadPending = false;

    public RadioListPresenter(@NonNull Context context, @NonNull RadioListPresenter$RadioListView view, @NonNull PageManager pageManager, @NonNull ChannelRepository channelRepository
            , @NonNull PageInitData pageInitData, @Nullable PageDataCache<DbChannel<DataModel$ChannelData>> pageCache,  int screenId, @Nullable String listenerTag) {
        this.context = context;
        this.pageManager = pageManager;
        this.view = view;
        this.channelRepository = channelRepository;
        this.pageInitData = pageInitData;
        this.pageCache = pageCache;
        this.screenId = screenId;
        this.listenerTag = listenerTag;
        // Runs after every field it reads has been assigned, so the view receives a provider and
        // any cached page data as soon as the presenter is built.
        reset(false);
    }

    //region getters/setters ---------------------------------------------------------------------
    public static RadioListPresenter$RadioListView getView(RadioListPresenter presenter) {
        return presenter.view;
    }

    public Context getContext() {
        return context;
    }

    public int getScreenId() {
        return screenId;
    }

    public ChannelRepository getChannelRepository() {
        return channelRepository;
    }
    //endregion ----------------------------------------------------------------------------------


    //region lifecicle ---------------------------------------------------------------------------
    public void onAttach(Activity activity) {
        // onDetach unregisters this helper, so onAttach must run before onDetach.
        dbChangeHelper = new DbChangeHelper(context, this);
    }

    public void onDetach() {
        dbChangeHelper.unregister();;
    }

    public void onStart() {
        // Clears the current channel until the service answers requestChannelInfo through
        // onChannelInfo.
        setCurrentRadioId(-1);
        selectItemIsFound = false;

        // A new helper is created on each start and released in onStop; playChannel,
        // expandToPlayer and expandChannelItem use it.
        radioHelper = new AppBillledRadioHelper(context, this);
        radioHelper.requestChannelInfo();
        radioHelper.requestPlaybackStatus();
    }

    public void onStop() {
        radioHelper.unregister();
    }
    //endregion ----------------------------------------------------------------------------------

    //region channels & buttons actions ----------------------------------------------------------

    public boolean isChannelFavorite(DbChannel<? extends DataModel$ChannelData> channel) {
        return channelRepository.isChannelFavorite(channel.dbData.id);
    }

    public boolean isChannelFavorite(int id) {
        return channelRepository.isChannelFavorite(id);
    }

    /**
     * An out-of-range position or a missing list returns false without refreshing the view; for
     * example, with 3 channels, position 3 does nothing.
     */
    public boolean flipChannelItemFavorite(int position) {
        boolean result = false;
        if (channels != null && position >= 0 && position < channels.size()) {
            int channelId = channels.get(position).dbData.id;
            result = flipChannelFavorite(channelId);
            view.notifyList();
        }
        return result;
    }

    public boolean flipChannelFavorite(int channelId) {
        // Reads the current state from the repository and writes its opposite, so the result is
        // whatever setChannelFavorite reports.
        return setChannelFavorite(channelId, !isChannelFavorite(channelId));
    }

    public boolean setChannelItemFavorite(int position, boolean isFavorite) {
        boolean result = false;
        if (channels != null && position >= 0 && position < channels.size()) {
            int channelId = channels.get(position).dbData.id;
            result = setChannelFavorite(channelId, isFavorite);
            view.notifyList();
        }
        return result;
    }

    public boolean setChannelFavorite(int channelId, boolean isFavorite) {
        // The favorites broadcast is sent only when the repository reports success, tagged with
        // this presenter's listener tag.
        boolean result = channelRepository.setChannelFavorite(channelId, isFavorite);
        if (result) {
            DbChangeHelper.sendChanging(getContext(), "com.zenbenex.radio.db.EVENT_FAVORITES_CHANGED", getDbChangeListenerTag());
        }
        return result;
    }

    public boolean removeChannel(int channelId) {
        return channelRepository.removeChannel(channelId);
    }

    public void sendHistoryChanged() {
        DbChangeHelper.sendChanging(getContext(), "com.zenbenex.radio.db.EVENT_HISTORY_CHANGED", getDbChangeListenerTag());
    }

    public void sendFavoritesChangedChanged() {
        DbChangeHelper.sendChanging(getContext(), "com.zenbenex.radio.db.EVENT_FAVORITES_CHANGED", getDbChangeListenerTag());
    }

    protected void onService(PCRadioService service) {
    }

    public void reset(boolean forcePageReset) {
        // The provider is rebuilt on every reset from the init data's provider id and bundle.
        pageProvider = (PageDataProvider<DbChannel<DataModel$ChannelData>>) pageManager.get(pageInitData.getPageProviderId()).createProvider(pageInitData.getPageProviderBundle());
        // A forced reset, used by the database-change callbacks, ignores the cache and starts an
        // empty list.
        if (forcePageReset) {
            channels = new ArrayList<>();
        } else {
            if (pageCache != null) {
                // Cached pages are keyed by the provider's list tag; a miss, or having no cache,
                // falls back to a new empty list.
                channels = pageCache.getPageData(pageProvider.getListTag());
            }
            if (channels == null) {
                channels = new ArrayList<>();
            }
        }
        if (pageProvider != null) {
            view.setPageProvider(pageProvider, channels, this);
        }
    }

    public int getCurrentRadioId() {
        return currentRadioId;
    }

    public void setCurrentRadioId(int currentRadioId) {
        this.currentRadioId = currentRadioId;
    }

    public void playChannel(DbChannel<?> channel) {
        int channelId = channel.dbData.id;
        // Tapping the playing channel again toggles it off: with current id 7, tapping 7 stops
        // playback and sets -1, while tapping 5 plays 5, records it and sends a history change.
        if (channelId == getCurrentRadioId()) {
            radioHelper.stopPlayback();
            setCurrentRadioId(-1);
        } else {
            radioHelper.playChannel(channelId, channel.channelData);
            setCurrentRadioId(channelId);
            sendHistoryChanged();
            view.onChannelPlay();
        }
    }

    public void playChannelItem(int position) {
        if (channels != null && position >= 0 && position < channels.size()) {
            playChannel(channels.get(position));
            // Saves the list and the tapped position only after a valid play, so it can be
            // restored later.
            saveListState(position);
        }
    }

    private void saveListState(int lastPosition) {
        if (pageCache != null) {
            pageCache.saveLastPageInitData(pageInitData);
            pageCache.savePageData(pageProvider.getListTag(), channels);
        }
        // Hands the init data and last position to ChannelListHandler, addressed to
        // PCRadioService.
        ChannelListHandler.setPageInitData(getContext(), PCRadioService.class, pageInitData, lastPosition);
    }

    public boolean isChannelActive(DbChannel<? extends DataModel$ChannelData> channel) {
        // Both conditions must hold: a matching id while the status is STOP or null gives false.
        return channel.dbData.id == getCurrentRadioId() && playbackStatus == RadioPlayerHandler$RadioPlaybackStatus.PLAYBACK_STATUS_PLAY;
    }

    public void onAutomodeClick() {
        // The screen id is passed to the automode screen.
        int state = getScreenId();
        Navigator.gotoAutomode(getContext(), state);
    }

    public void expandToPlayer() {
        // When playback is stopped, the first listed channel is set on the helper (not played)
        // before the player opens; an empty list skips this.
        if (playbackStatus == RadioPlayerHandler$RadioPlaybackStatus.PLAYBACK_STATUS_STOP) {
            DbChannel<?> channel = getFirstChannel();
            if (channel != null) {
                radioHelper.setChannel(channel.dbData.id, channel.channelData);
            }
        }
        expandPlayer();
    }


    private DbChannel<?> getFirstChannel() {
        DbChannel<?> channel = null;
        // Returns null unless a provider exists and the list has at least one channel.
        if (pageProvider != null && channels != null && channels.size() > 0) {
            channel = channels.get(0);
        }
        return channel;
    }

    public void expandChannelItem(int position) {
        if (channels != null && position >= 0 && position < channels.size()) {
            DbChannel<DataModel$ChannelData> channel = channels.get(position);
            int channelId = channel.dbData.id;
            // Unlike playChannel, the current channel is not stopped; it just keeps playing. An
            // out-of-range position still opens the player.
            if (channelId != getCurrentRadioId()) {
                radioHelper.playChannel(channelId, channel.channelData);
                setCurrentRadioId(channelId);
                sendHistoryChanged();
            }
            saveListState(position);
        }
        expandPlayer();
    }

    protected void expandPlayer() {
        Navigator.gotoPlayerRadio(getContext());
    }
    //endregion ----------------------------------------------------------------------------------

    //region callbacks ---------------------------------------------------------------------------
    @Override
    public void onRadioError(Throwable throwable) {

    }

    @Override
    public void onPlaybackData(RadioPlayerHandler$RadioPlaybackData data) {

    }

    @Override
    public void onRadioInfo(RadioStreamData radioInfo, String jsonString) {

    }

    @Override
    public void onPlaybackStatus(RadioPlayerHandler$RadioPlaybackStatus playbackStatus) {
        this.playbackStatus = playbackStatus;
        // Only PLAY and STOP refresh the view, and STOP also clears the current channel; other
        // statuses are only stored.
        switch (playbackStatus) {
            case PLAYBACK_STATUS_PLAY:
                view.notifyList();
                break;
            case PLAYBACK_STATUS_STOP:
                setCurrentRadioId(-1);
                view.notifyList();
                break;
        }
    }

    @Override
    public void onFavoritesChanged(boolean finished) {
        // Acts only on the unfinished event, and only when the view asks for clearing; reset(true)
        // then drops the cached page.
        if (!finished) {
            if (view.clearOnFavoritesChanged()) {
                reset(true);
            }
        }
    }

    @Override
    public void onHistoryChanged(boolean finished) {
        if (!finished) {
            if (view.clearOnHistoryChanged()) {
                reset(true);
            }
        }
    }

    @Override
    public void onCustomChanged(boolean finished) {
        if (!finished) {
            if (view.clearOnCustomChanged()) {
                reset(true);
            }
        }
    }


    @Override
    public String getDbChangeListenerTag() {
        return this.listenerTag;
    }
    //endregion ----------------------------------------------------------------------------------

    //region favorite adapters helper ------------------------------------------------------------
    @Override
    public void onChannelInfo(ChannelHandler$ChannelInfo channelInfo) {
        // Takes the current channel from the service, refreshes the list and allows the selection
        // search to run again for the new id.
        setCurrentRadioId(channelInfo.channelId);
        view.notifyList();
        selectItemIsFound = false;
        selectCurrentChannelIfNeeded();
    }

    private void findChannelAdapterPosition(int channelId) {
        // Searches the shared channels list for the id, with a SelectItemCallback built around
        // this presenter and the main-looper handler.
        FindItemTask.findChannelAdapterId(channels, channelId, new SelectItemCallback(this), mainHandler);
    }

    @Override
    public void onChannelPlay(int channelId) {
        // Records the play in the repository.
        channelRepository.setPlayed(channelId);
    }

    @Override
    public boolean isItemFavorite(int itemPosition) {
        // The bounds check comes first, so an invalid position reports false instead of failing on
        // lookup.
        return channels != null && itemPosition >= 0 && itemPosition < channels.size() && isChannelFavorite(channels.get(itemPosition));
    }
    //endregion ----------------------------------------------------------------------------------

    //region page load state listener -----------------------------------------------------------------
    @Override
    public void onItemCountChange(int newItemCount) {
        // For example, onStartLoading sets pending; a count of 20 shows the non-empty state and
        // clears it, and a later count of 40 only retries selection.
        if (loadPending && newItemCount > 0) {
            view.showNotEmptyLoadResult();
            loadPending = false;
        }
        if (newItemCount > 0) {
            selectCurrentChannelIfNeeded();
        }
    }

    private void selectCurrentChannelIfNeeded() {
        // Searches only when the view wants selection, a channel is current and it has not been
        // found yet.
        if (view.needItemSelecting() && currentRadioId != -1 && !selectItemIsFound) {
            findChannelAdapterPosition(currentRadioId);
        }
    }

    @Override
    public void onStartLoading() {
        view.showStartLoading();
        loadPending = true;
    }

    @Override
    public void onStopLoading(int resultSize) {
        // Only a zero result shows the empty state; the non-empty state comes from
        // onItemCountChange.
        if (resultSize == 0) {
            view.showEmptyLoadResult();
        }
    }
    //endregion ----------------------------------------------------------------------------------
}

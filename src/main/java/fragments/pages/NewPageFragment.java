/*
 * Shows a pull-to-refresh list of radio stations read from the local database for the stored
 * country and city, with a download bar while station data is still being fetched. onCreateView
 * binds the views, gets the shared singletons, sets up the UI and registers the fragment as an
 * observer; the UI setup ends in showProgress and then makeRequest. makeRequest either shows
 * download progress or resets the paging state and posts a message whose handler asks
 * DataBaseClient for stations. Results arrive in onResult, which rebuilds or extends three shared
 * lists (shown, sorted, unsorted) and fills the adapter only while page 0 is selected. Otherwise a
 * delayed runnable from pageSelected fills it later. Filter, permission, fill-finished and sorting
 * events from the observed singletons trigger new reads or re-sorts.
 */
package fragments.pages;

import adapters.RadioStationAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;

import com.garrorel.pcradio.R;

import data_base.models.RadioStation;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import interfaces.callbacks.DownloadFileProgressCallback;
import interfaces.callbacks.PermissionStateCallback;
import interfaces.callbacks.SelectPageCallback;
import interfaces.callbacks.SortingChannelsCallback;
import interfaces.callbacks.UpdateNewStationAfterFilter;
import interfaces.callbacks.UpdateRadioStationsCallback;
import interfaces.callbacks.data_base.FillDataBaseFinished;
import interfaces.callbacks.data_base.ReadStationsDataBaseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.MediaController;

import requests.DataBaseClient;

import utils.AppUtils;
import utils.JSONManager;
import utils.LocationData;
import utils.RadioStationComparator;
import utils.StoreUserData;

public class NewPageFragment extends Fragment implements UpdateRadioStationsCallback, SelectPageCallback, UpdateNewStationAfterFilter,
        ReadStationsDataBaseCallback, FillDataBaseFinished, DownloadFileProgressCallback, PermissionStateCallback, SortingChannelsCallback{

    /**
     * Cached root view: later onCreateView calls return it as is, so inflating, binding and
     * observer registration run once per fragment instance.
     */
    private View view;

    /**
     * Tint for the download bar, applied in initUI; updateProgress replaces it with red on error.
     */
    @BindColor(R.color.green) int colorGreen;

    @Bind(R.id.download_container) RelativeLayout downloadContainer;
    @Bind(R.id.download_progress) ProgressBar downloadProgress;
    @Bind(R.id.text_progress) TextView downloadProgressText;
    @Bind(R.id.empty_list) TextView emptyList;
    @Bind(R.id.progress) ProgressBar progress;
    @Bind(R.id.list_view) ListView listView;
    /**
     * Two pull-to-refresh containers: this one wraps the list, the other wraps the empty-text and
     * spinner area, and detectListIsEmpty shows one while hiding the other.
     */
    @Bind(R.id.header_for_refresh_list_view) PtrClassicFrameLayout headerForRefreshListView;
    @Bind(R.id.header_for_refresh_content) PtrClassicFrameLayout headerForRefreshContent;

     private MediaController mediaController;
     private StoreUserData storeUserData;
     private AppUtils appUtils;
     private LocationData locationData;
     private JSONManager jsonManager;

     private RadioStationAdapter radioStationAdapter;
     /**
      * The list the adapter shows; it is null until the first result and is set back to null by a
      * pull on the content header.
      */
     private List<RadioStation> radioStations;
     /**
      * Sorted and unsorted copies of the loaded stations, kept so sortingStateChanged can switch
      * order without a new read.
      */
     private List<RadioStation> sortedRadioStations;
     private List<RadioStation> tempRadioStations;
     private Activity activity;
     private View footer;

     /**
      * requestFinished turns true only after a result that is not an append, and filledAdapter
      * turns true once an adapter is set; the delayed runnable fills the list only while the first
      * is true and the second false.
      */
     private boolean filledAdapter, requestFinished;

    private String countryForRequest, cityForRequest, countryIdForRequest, cityIdForRequest;
    /**
     * currPageNumber is the offset passed to readRadioStations and is reset to 0 on each new
     * request; currPage and maxPages are only compared and counted in the scroll listener.
     */
    private int currPage, maxPages, currPageNumber;
    /**
     * Bottom position already counted by the scroll listener, so one bottom is not counted twice;
     * makeRequest sets it to -1.
     */
    private int preLast;

    private void initUI(){
        downloadProgress.getProgressDrawable().setColorFilter(colorGreen, PorterDuff.Mode.SRC_IN);
        downloadProgressText.setText(R.string.content_loading);
        // Inflating the footer uses activity, so initUI must run after onAttach has stored it.
        footer = createFooter();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                //What is the bottom item that is visible
                if(radioStations != null && maxPages > currPage) {
                    // Example: firstVisibleItem 12 with 8 visible gives 20; if totalItemCount is
                    // 20 the last row is on screen.
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    //Is the bottom item visible and not counted yet? Move to the next page
                    if (lastInScreen == totalItemCount) {
                        // With preLast at 20 after the first count, repeated scroll events at the
                        // same bottom leave currPage unchanged until the list grows.
                        if (preLast != lastInScreen) {
                            if (currPage <= maxPages) {
                                currPage++;
                                preLast = lastInScreen;
                            }
                        }
                    }
                }else{
                    if(listView != null){

                    }
                }
            }
        });

        headerForRefreshListView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The list header may start a pull only when the list itself is scrolled to its
                // top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                makeRequest();
            }
        });

        headerForRefreshContent.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The content area has no scrolling child, so a pull may start at any time.
                return true;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Dropping the list makes the later result build fresh lists and a new adapter
                // instead of appending.
                progress.setVisibility(View.GONE);
                if(radioStations != null){
                    radioStations.clear();
                    radioStations = null;
                }
                makeRequest();
            }
        });

        // Both headers get the same pull resistance, trigger ratio and close timings; keeping the
        // header during refresh leaves it shown until stopRefreshing calls refreshComplete.
        headerForRefreshContent.setLastUpdateTimeRelateObject(this);
        headerForRefreshContent.setResistance(1.7f);
        headerForRefreshContent.setRatioOfHeaderHeightToRefresh(1.2f);
        headerForRefreshContent.setDurationToClose(200);
        headerForRefreshContent.setDurationToCloseHeader(1000);
        headerForRefreshContent.setPullToRefresh(true);
        headerForRefreshContent.setKeepHeaderWhenRefresh(true);

        headerForRefreshListView.setLastUpdateTimeRelateObject(this);
        headerForRefreshListView.setResistance(1.7f);
        headerForRefreshListView.setRatioOfHeaderHeightToRefresh(1.2f);
        headerForRefreshListView.setDurationToClose(200);
        headerForRefreshListView.setDurationToCloseHeader(1000);
        headerForRefreshListView.setPullToRefresh(true);
        headerForRefreshListView.setKeepHeaderWhenRefresh(true);

        // Runs last because showProgress changes view visibility and starts the first read, which
        // needs the handlers and views set above.
        showProgress();
     }

    /**
     * Three cases: a non-empty list shows the list container; an empty list shows the empty text;
     * a null list, meaning no result has been stored, shows the spinner and an error toast. The
     * activity and header checks skip all of it once the fragment is detached or unbound.
     */
    private void detectListIsEmpty(){
        if(activity != null && headerForRefreshContent != null) {
            if (radioStations != null) {
                if (radioStations.size() > 0) {
                    headerForRefreshListView.setVisibility(View.VISIBLE);
                    headerForRefreshContent.setVisibility(View.INVISIBLE);
                } else {
                    headerForRefreshListView.setVisibility(View.INVISIBLE);
                    headerForRefreshContent.setVisibility(View.VISIBLE);
                    emptyList.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                }
            } else {
                headerForRefreshListView.setVisibility(View.INVISIBLE);
                headerForRefreshContent.setVisibility(View.VISIBLE);
                emptyList.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                Toast.makeText(activity, appUtils.getStringFromResource(activity, R.string.error_request), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * These singletons must be fetched before registerObservers and makeRequest, which both use
     * them.
     */
    private void initObjects(){
        jsonManager = JSONManager.getJsonManager();
        locationData = LocationData.getInstance();
        appUtils = AppUtils.getInstance();
        mediaController = MediaController.getInstance();
        storeUserData = StoreUserData.getInstance();
    }

    private void initVariables(){
        currPage = 1;

        cityForRequest = "";
        countryForRequest = "";
        cityIdForRequest = "";
        countryIdForRequest = "";
    }

    /**
     * Every registration uses the short key 1, and cancelRequest and onDestroy remove observers by
     * that same key, so the values must stay in step.
     */
    private void registerObservers(){
        jsonManager.registerObserverForDownloadProgress((short) 1, this);
        mediaController.registerObserverForMediaUpdate((short) 1, this);
        mediaController.registerObserverForSelectPage((short) 1, this);
        mediaController.registerUpdateAfterFilterCallback(this);
        mediaController.registerPermissionStateCallback((short) 1, this);
        mediaController.registerObserverForFillDataBaseFinishedCallback((short) 1, this);
        mediaController.registerObserverSortingChannels((short) 1, this);
    }



    /**
     * A null content header is taken to mean the views are unbound; otherwise each header that is
     * still refreshing is closed.
     */
    private void stopRefreshing(){
        if(headerForRefreshContent != null){
            if(headerForRefreshListView.isRefreshing()){
                headerForRefreshListView.refreshComplete();
            }

            if(headerForRefreshContent.isRefreshing()){
                headerForRefreshContent.refreshComplete();
            }
        }
    }

    /**
     * Puts the screen into its loading state (spinner shown, list hidden) before asking for data.
     */
    private void showProgress() {
        headerForRefreshListView.setVisibility(View.INVISIBLE);
        headerForRefreshContent.setVisibility(View.VISIBLE);
        emptyList.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);

        makeRequest();
    }

    /**
     * Besides cancelling a pending database read, this removes the permission and
     * download-progress observers. Because makeRequest calls it before every read, those two
     * callbacks stop arriving once a read has started.
     */
    private void cancelRequest(){
        Log.d("pcradio", "CANCEL RADIO STAIONS LOAD");
        DataBaseClient.get().cancelReadStations();

        if(mediaController != null){
            mediaController.removePermissionStateCallback((short) 1);
        }
        if(jsonManager != null){
            jsonManager.unregisterObserverForDownloadProgress((short) 1);
        }
    }

     /**
      * Three cases: a fetch running in jsonManager shows the download bar; granted permission
      * starts a new read from offset 0; otherwise only a log line is written.
      */
     private void makeRequest(){
         Log.d("pcradio", "MAKE REQUEST");
         if(jsonManager.isFetchNow()){
             Log.d("pcradio", "FETCH NOW");
             //stop refreshing, if fetching data is running on background
             stopRefreshing();
             // Shows the download bar filled from the counts jsonManager holds at this moment.
             progress.setVisibility(View.INVISIBLE);
             downloadContainer.setVisibility(View.VISIBLE);
             downloadProgress.setProgress(jsonManager.getCurrContentLength());
             downloadProgress.setMax(jsonManager.getMaxContentLength());
         }else if(jsonManager.isPermGranted()) {
             Log.e("pcradio", "GRANTED PERM");
             // Resetting both flags and the paging counters makes the next result rebuild the list
             // from the start.
             requestFinished = false;
             filledAdapter = false;
             currPage = 1;
             preLast = -1;
             currPageNumber = 0;
             cancelRequest();
             // A zero delay still queues the read on the handler's looper instead of running it
             // inside this call.
             makeRequestDelay.sendEmptyMessageDelayed(0, 0);
         }else{
             Log.e("pcradio", "NOT GRANTED PERM");
         }
     }

    //Reads the stations for the stored country and city
    Handler makeRequestDelay = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The stored country and city are read when the message is handled, so a filter saved
            // just before is picked up.
            countryForRequest = storeUserData.getCountryForRequest();
            cityForRequest = storeUserData.getCityForRequest();
            countryIdForRequest = storeUserData.getCountryIdForRequest();
            cityIdForRequest = storeUserData.getCityIdForRequest();
            Log.e("pcradio", "COUNTRY FOR REQUEST = " + countryForRequest+", ID = "+countryIdForRequest);
            Log.e("pcradio", "CITY FOR REQUEST = " + cityForRequest+", ID = "+cityIdForRequest);
            // Reads the page at offset currPageNumber; the fragment is passed as both callback
            // arguments, so its callbacks such as onResult receive the outcome.
            DataBaseClient
                    .get()
                    .readRadioStations(countryIdForRequest, cityIdForRequest, currPageNumber, NewPageFragment.this, (short) 1,
                            NewPageFragment.this);
        }
    };

    private void addToListViewAfterPagination(){
        if(activity != null) {
            countryForRequest = storeUserData.getCountryForRequest();
            cityForRequest = storeUserData.getCityForRequest();
            countryForRequest = storeUserData.getCountryIdForRequest();
            cityIdForRequest = storeUserData.getCityIdForRequest();
            currPageNumber += 20;
        }
    }

     /**
      * Inflated with no parent, so the footer gets no layout params from a container; activity
      * must be non-null here.
      */
     View createFooter() {
        final LayoutInflater inflater = activity.getLayoutInflater();
        return inflater
                .inflate(R.layout.pagination_footer, null);
    }

    public static NewPageFragment newInstance(){
        return new NewPageFragment();
    }

    /**
     * An empty public constructor lets Android recreate the fragment by reflection.
     */
    public NewPageFragment(){}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept until onDetach sets it back to null; most callbacks check it first so that they do
        // nothing once the fragment is detached.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view == null){
            view = inflater.inflate(R.layout.fragment_new_radio_stations, container, false);
            ButterKnife.bind(this, view);
            Log.d("pcradio", "onCreate on NewRadioStations");
            initObjects();
            initVariables();
            initUI();
            registerObservers();
        }
        return view;
    }

    private final Handler handler = new Handler();
    /**
     * Deferred fill of the list: it sets an adapter only if page 0 is selected, a result has
     * arrived, no adapter has been set yet and the list exists.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            Log.d("pcradio", "handler NEW PAGE = " + appUtils.getSelectedPage());
            if (appUtils.getSelectedPage() == 0 && requestFinished
                    && !filledAdapter && radioStations != null) {
                radioStationAdapter = new RadioStationAdapter(radioStations, activity, listView,
                        (short) 1);
                listView.setAdapter(radioStationAdapter);
                filledAdapter = true;
                detectListIsEmpty();
            }
        }
    };

    @Override
    public void pageSelected() {
        if(activity != null) {
            if (jsonManager.isPermGranted() && radioStations == null) {
                makeRequest();
            } else {
                if (!jsonManager.isFetchNow()) {
                    downloadContainer.setVisibility(View.INVISIBLE);
                    // A null list falls into the else branch together with a non-empty one, so the
                    // spinner shows in both cases.
                    if (radioStations != null && radioStations.size() <= 0) {
                        emptyList.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                    } else {
                        emptyList.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyList.setVisibility(View.GONE);
                    progress.setVisibility(View.INVISIBLE);
                    downloadContainer.setVisibility(View.VISIBLE);
                    downloadProgress.setProgress(jsonManager.getCurrContentLength());
                    downloadProgress.setMax(jsonManager.getMaxContentLength());
                }

                if (!requestFinished || !filledAdapter) {
                    // Removing first leaves one pending run however often the page is selected
                    // within a second.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 1000);
                }
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the read and the pending fill before unbinding, so no late callback touches
        // views that are about to be cleared.
        cancelRequest();
        handler.removeCallbacks(runnable);
        if (mediaController != null) mediaController.removeObserverFromMediaUpdate((short) 1);
        ButterKnife.unbind(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the two backing copies are cleared; radioStations keeps its items.
        if(sortedRadioStations != null){
            sortedRadioStations.clear();
        }
        if(tempRadioStations != null){
            tempRadioStations.clear();
        }
        cancelRequest();
        activity = null;
    }

    @Override
    public void updateMedia(RadioStation workingStation, short change, short type) {
        if(activity != null) {
            Log.d("pcradio", "UPDATE MEDIA");
            if (radioStations != null && headerForRefreshContent != null && headerForRefreshListView != null && listView != null) {
                // Only redraws the visible rows; the list contents and adapter stay the same.
                listView.invalidateViews();
            }
        }
    }

    @Override
    public void updateAfterFilter() {
        if(activity != null) {
            Log.d("pcradio", "update after filter");
            // A filter change reloads the list through the same loading path as the first open.
            showProgress();
        }
    }

    @Override
    public void onResult(final List<RadioStation> newChannels, final List<RadioStation> sortedChannels,
                         int allItems, final int part) {
        if(activity != null) {
            // The update is posted to the main looper, so list and view changes run on the UI
            // thread no matter which thread calls onResult.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    boolean  listIsSorted = storeUserData.isListSorted();
                    // part 2 appends a further page to the loaded stations
                    if (part == 2) {
                        // If no list exists yet, an appended page is dropped; otherwise the two
                        // backing copies are extended along with the shown list.
                        if (radioStations != null) {
                            if (listIsSorted) {
                                radioStations.addAll(sortedChannels);
                            } else {
                                radioStations.addAll(newChannels);
                            }
                            if (sortedRadioStations != null) {
                                sortedRadioStations.addAll(sortedChannels);
                            }
                            if (tempRadioStations != null) {
                                tempRadioStations.addAll(newChannels);
                            }
                        }
                    } else {
                        // Any part other than 2 replaces all three lists with fresh copies, and
                        // the shown one follows the stored sorting choice.
                        radioStations = new ArrayList<>(!listIsSorted ? newChannels : sortedChannels);
                        sortedRadioStations = new ArrayList<>(sortedChannels);
                        tempRadioStations = new ArrayList<>(newChannels);
                    }

                    //fill adapter
                    if (radioStations != null && radioStations.size() > 0 && appUtils.getSelectedPage() == 0) {
                        if (part == 0 || part == 1) {
                            radioStationAdapter = new RadioStationAdapter(radioStations, NewPageFragment.this.activity, listView, (short) 1);
                            listView.setAdapter(radioStationAdapter);
                        } else if (part == 2) {
                            if (radioStationAdapter != null) {
                                if (radioStations != null) {
                                    radioStationAdapter.refreshContent(radioStations);
                                }
                            }
                        }
                        filledAdapter = true;
                    }

                    // Only a full result ends the request. For example, part 1 sets the adapter
                    // and requestFinished, and a later part 2 extends the adapter without changing
                    // either flag.
                    if (part != 2) {
                        detectListIsEmpty();
                        requestFinished = true;
                        if (headerForRefreshContent != null && headerForRefreshListView != null) {
                            stopRefreshing();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onWaiting() {
        if(activity != null) {
            stopRefreshing();
            progress.setVisibility(View.INVISIBLE);
            downloadContainer.setVisibility(View.VISIBLE);
            downloadProgress.setProgress(jsonManager.getCurrContentLength());
            downloadProgress.setMax(jsonManager.getMaxContentLength());
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if(activity != null) {
            stopRefreshing();
            // When the list is still null, this shows the spinner and the error toast.
            detectListIsEmpty();
        }
    }

    @Override
    public void onFinished() {
        // A finished database fill reloads the list, but only while page 0 is selected.
        if(activity != null && appUtils.getSelectedPage() == 0) {
            makeRequest();
        }
    }

    @Override
    public void updateProgress(int currContentLength, int maxContentLength, final boolean isError) {
        if(activity != null) {
            // The bar's maximum is the reported maximum plus 100. For example, curr 500 with a
            // reported 450 gives max 550, so the bar stays visible and the spinner does not
            // return.
            maxContentLength += 100;
            final int max = maxContentLength;
            final int curr = currContentLength;
            Log.d("pcradio", "curr = " + curr + ", max = " + max + ", isError = " + isError);
            // View changes are posted to the UI thread, and each view is null-checked because they
            // may have been unbound by the time the runnable runs.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isError) {
                        if (downloadProgressText != null && downloadProgress != null) {
                            downloadProgressText.setText(R.string.error_request);
                            downloadProgress.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                        }
                    } else {
                        // Once the count reaches the adjusted maximum, the bar is hidden and the
                        // spinner shows while the list loads.
                        if (curr >= max) {
                            if (progress != null && downloadContainer != null) {
                                downloadContainer.setVisibility(View.INVISIBLE);
                                progress.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (progress != null && downloadContainer != null && downloadProgress != null) {
                                progress.setVisibility(View.INVISIBLE);
                                downloadContainer.setVisibility(View.VISIBLE);
                                downloadProgress.setProgress(curr);
                                downloadProgress.setMax(max);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void permissionState(boolean allow) {
        // appUtils is null before initObjects, so permission events that arrive before the view is
        // created are ignored.
        if(appUtils != null) {
            if (appUtils.getSelectedPage() == 0 && allow) {
                makeRequest();
            }
        }
    }

    @Override
    public void sortingStateChanged(boolean enable) {
        Log.d("pcradio", "enable = " + enable);
        if(radioStations != null && radioStationAdapter != null){
            if(enable){
                if(sortedRadioStations == null){
                    sortedRadioStations = new ArrayList<>(radioStations);
                    Collections.sort(sortedRadioStations, new RadioStationComparator());
                }
                radioStations = new ArrayList<>(sortedRadioStations);
                radioStationAdapter.refreshContentSearch(radioStations);
            }else{
                if(tempRadioStations != null){
                    radioStations = new ArrayList<>(tempRadioStations);
                    radioStationAdapter.refreshContentSearch(radioStations);
                }
            }
        }
    }
}

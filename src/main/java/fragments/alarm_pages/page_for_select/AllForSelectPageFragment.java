/*
 * Implements a searchable station picker: each edit of the text field starts a database search by
 * name, and the list loads further pages of 20 as the user scrolls to its end. makeRequest resets
 * paging and sends the first query. onResult derives the page count, the footer and the adapter
 * contents. The scroll listener and addToListViewAfterPagination fetch and append later pages.
 * detectListIsEmpty switches between the list, the empty text and the progress bar, and both
 * pull-to-refresh layouts rerun the current search.
 */
package fragments.alarm_pages.page_for_select;

import adapters.LocationAdapter;
import adapters.RadioStationAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrorel.pcradio.R;

import data_base.models.RadioStation;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import interfaces.callbacks.UpdateRadioStationsCallback;
import interfaces.callbacks.data_base.FillDataBaseFinished;
import interfaces.callbacks.data_base.ReadStationsByNameDataBaseCallback;

import java.util.ArrayList;
import java.util.List;

import media.MediaController;

import requests.DataBaseClient;

import utils.AppUtils;
import utils.LocationData;
import utils.StoreUserData;

import views.EditTextBackEvent;

public class AllForSelectPageFragment extends Fragment implements TextWatcher, View.OnFocusChangeListener, View.OnClickListener,
        UpdateRadioStationsCallback, FillDataBaseFinished, ReadStationsByNameDataBaseCallback, EditTextBackEvent.EditTextImeBackListener {

    /**
     * Filled by the generated binder in onCreateView and set back to null by ButterKnife.unbind in
     * onDestroyView.
     */
    @Bind(R.id.empty_list) TextView emptyList;
    @Bind(R.id.progress) ProgressBar progress;
    @Bind(R.id.list_view) ListView listView;
    @Bind(R.id.close) ImageView close;
    @Bind(R.id.editext) EditText editText;
    /**
     * The first layout wraps the list and is shown when there are results. The second wraps the
     * empty and progress content and is shown otherwise (see detectListIsEmpty).
     */
    @Bind(R.id.header_for_refresh_list_view)PtrClassicFrameLayout headerForRefreshListView;
    @Bind(R.id.header_for_refresh_content)PtrClassicFrameLayout headerForRefreshContent;

    private Activity activity;
    private AppUtils appUtils;
    private LocationAdapter locationAdapter;
    private LocationData locationData;
    private RadioStationAdapter radioStationAdapter;
    private StoreUserData storeUserData;
    private View view;

    /**
     * While isRequestCanceled is set, onResult ignores results, so a search that has just been
     * cancelled cannot overwrite the list.
     */
    private boolean isRequestCanceled, requestFinished, isJustForSelect;
    /**
     * currPage counts loaded pages from 1, and maxPages is the page count from the last result.
     * currPageNumber is the row offset sent with each query (0, 20, 40, ...). preLast holds the
     * last-item position that last triggered a page load.
     */
    private int currPage, maxPages, currPageNumber, preLast, maxStations;
    private List<RadioStation> helpCountries, radioStations;
    /**
     * disablePagination keeps the scroll listener from starting another page load while a search
     * or page fetch is in flight.
     */
    private boolean filledAdapter, disablePagination;
    private ProgressBar progressBar;
    private Toast toast;

    private String requestString;
    private View footer;

    private MediaController mediaController;

    /**
     * Fetches the next page 500 ms after the scroll listener asks for it, then appends it to
     * radioStations and refreshes the adapter. With 45 matches, the first query uses offset 0 and
     * the later calls use 20 and 40.
     */
    private void addToListViewAfterPagination(){
        Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null query leaves nothing to page through.
                if(requestString == null)return;
                Log.d("pcradio","paginations");

                // offset of the next page, 20 stations per page
                currPageNumber = currPageNumber + 20;

                Log.d("pcradio", "Search PAG = " + requestString);

                // Uses a callback separate from the fragment, so page results are appended here
                // instead of replacing the list as onResult does.
                ReadStationsByNameDataBaseCallback stationCallback = new ReadStationsByNameDataBaseCallback() {
                    @Override
                    public void onResult(List<RadioStation> stations, int maxStationsCount) {
                        Log.d("pcradio", "stations = " + stations.size() + " " + radioStations.size());
                        if(radioStations != null && radioStationAdapter != null) {

                            radioStations.addAll(stations);

                            radioStationAdapter.refreshContentUi(radioStations);
                            radioStationAdapter.notifyDataSetChanged();
                        }

                        // Lets the scroll listener request the next page once this one has been
                        // appended.
                        disablePagination = false;

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onWaiting() {

                    }
                };

                DataBaseClient.get().readRadioStationsByName(
                        requestString, currPageNumber, stationCallback, (short) 11, AllForSelectPageFragment.this);
            }
        }, 500);
    }

    /**
     * Asks the database client to drop the pending search. It runs before each new non-empty
     * search and when the view is destroyed.
     */
    private void cancelRequest(){

        DataBaseClient.get().cancelRequestForSearch();
    }

    /**
     * Chooses what to show from radioStations: null shows the progress bar, an empty list shows
     * the empty text, and a non-empty list shows the list layout. Posting to the main looper keeps
     * these view changes on the UI thread, even when the call comes from a database callback.
     */
    private void detectListIsEmpty(){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                Log.d("pcradio", "DETECT = " + String.valueOf(radioStations));
                if(radioStations != null){
                    if(radioStations.size() > 0){
                        Log.d("pcradio", "AAAA");
                        headerForRefreshListView.setVisibility(View.VISIBLE);
                        headerForRefreshContent.setVisibility(View.INVISIBLE);
                    }else{
                        headerForRefreshListView.setVisibility(View.INVISIBLE);
                        headerForRefreshContent.setVisibility(View.VISIBLE);
                        emptyList.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                    }

                }else{

                    headerForRefreshListView.setVisibility(View.INVISIBLE);
                    headerForRefreshContent.setVisibility(View.VISIBLE);
                    emptyList.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * Hides the soft keyboard using the list's window token. Any failure, such as a null activity,
     * is swallowed.
     */
    private void hideKeyboard() {
        if(listView != null){
            try {
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
            }catch (Throwable e){}
        }
    }

    /**
     * Needs activity, which onAttach sets, for the toast and the resource lookups. Registering
     * under code 11 routes media updates to updateMedia.
     */
    private void initObjects() {
        appUtils = AppUtils.getInstance();
        locationData = LocationData.getInstance();
        mediaController = MediaController.getInstance();
        storeUserData = StoreUserData.getInstance();

        helpCountries = new ArrayList<>();

        toast = Toast.makeText(activity, appUtils.getStringFromResource(activity, R.string.not_found), Toast.LENGTH_SHORT);

        mediaController.registerObserverForMediaUpdate((short) 11, this);
    }

    /**
     * Uses the bound views, so it must run after ButterKnife.bind in onCreateView.
     */
    private void initUI() {

         close.setBackgroundResource(R.drawable.close_s);
        editText.addTextChangedListener(this);
        // The footer must exist before the scroll listener and onResult add or remove it.
        footer = createFooter();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if(disablePagination)return;
                // Once every page is loaded, or no result list exists, the footer is removed and
                // nothing more is fetched.
                if(radioStations == null || maxPages <= currPage){

                    if(listView == null)return;
                    try {
                        if (listView.getFooterViewsCount() > 0) listView.removeFooterView(footer);
                    }catch (Throwable e){}

                    return;
                }


                final int lastItem = firstVisibleItem + visibleItemCount;

                Log.d("pcradio", "LAST ITEM = " + lastItem + " TOTAL ITEMS = " + totalItemCount);


                // Fires when the last visible position reaches the total count. For example,
                // firstVisibleItem 12 plus visibleItemCount 8 equals totalItemCount 20, so the
                // next page is requested.
                if(lastItem == totalItemCount) {
                    // preLast stops the same end position from triggering repeated loads while
                    // scroll events keep arriving.
                    if(preLast != lastItem && currPage <= maxPages) {
                        disablePagination = true;
                        // the last item is visible, fetch the next page

                        currPage++;
                        preLast = lastItem;
                        addToListViewAfterPagination();
                    }
                }
            }
        });

        ColorDrawable colorDrawable = new ColorDrawable(appUtils.getColorFromResource(activity, R.color.transparent));
        listView.setDivider(colorDrawable);
        listView.setDividerHeight(0);
        listView.setItemsCanFocus(false);
        listView.setFocusableInTouchMode(false);
        listView.setFocusable(false);
        listView.setClickable(false);

        emptyList.setText(appUtils.getStringFromResource(activity, R.string.empty_list));
        emptyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });



        // The list layout starts a pull only when the list can be pulled down, that is, when it is
        // scrolled to its top. The content layout always allows a pull. Both rerun the current
        // query.
        headerForRefreshListView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
               return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                makeRequest(requestString);
            }
        });

        headerForRefreshContent.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                return true;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                progress.setVisibility(View.GONE);
                makeRequest(requestString);
            }
        });

        // Both layouts are given the same pull resistance, trigger ratio and close timings.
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


        // The adapter starts on an empty list, which detectListIsEmpty then shows as the empty
        // text.
        radioStations = new ArrayList<>();
        radioStationAdapter = new RadioStationAdapter(radioStations, activity, listView, (short) 11);
        radioStationAdapter.isJustForSelect(true);
        listView.setAdapter(radioStationAdapter);
        // Shows the empty text and hides the progress bar.
        showProgress();
        detectListIsEmpty();
    }

    /**
     * requestString starts empty, so a refresh before any typing takes makeRequest's empty-query
     * branch.
     */
    private void initVariables() {

        currPage = 1;
        preLast = -1;
        currPageNumber = 0;
        requestString = "";
    }

    /**
     * An empty query stops any refresh and shows an empty list. Otherwise the pending search is
     * cancelled, the footer is removed, paging is reset to page 1 at offset 0, and a new query is
     * sent with this fragment as its callback.
     */
    private void makeRequest(String request){
        if(request == null)return;

        if(request.equalsIgnoreCase("")) {
            stopRefreshing();
            radioStations = new ArrayList<>();
            detectListIsEmpty();

        }
        else {

            // Set while the old search is cancelled, then cleared just before the new query is
            // sent.
            isRequestCanceled = true;
            cancelRequest();
            try {
                if(listView.getFooterViewsCount() > 0) listView.removeFooterView(footer);
            }catch (Throwable e){}
            detectListIsEmpty();

            currPage = 1;
            preLast = -1;
            currPageNumber = 0;
            // Keeps the scroll listener from paging until onResult has handled this search.
            disablePagination = true;



            Log.d("pcradio", "Search = " + request);
            isRequestCanceled = false;
            DataBaseClient.get().readRadioStationsByName(request, currPageNumber, this, (short) 11, this);
        }
    }

    public static AllForSelectPageFragment newInstance()  {

        AllForSelectPageFragment fragment = new AllForSelectPageFragment();
        return fragment;
    }

    private void showProgress() {

        emptyList.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    /**
     * Every edit shows the progress bar and starts a new search for the whole field text, which
     * replaces any search still in progress.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(this == null)return;

        progress.setVisibility(View.VISIBLE);

        requestString = s.toString();
        makeRequest(requestString);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Inflated without a parent so that it can be added to and removed from the list as a footer.
     */
    View createFooter(){
        View view = activity.getLayoutInflater().inflate(R.layout.pagination_footer, null);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
    }

    /**
     * Nothing happens when the field is already empty. Clearing the text also fires
     * afterTextChanged through the watcher, which calls makeRequest with the empty query.
     */
    @OnClick(R.id.close)
    void onClick(){
            if (editText.getText().length() > 0) {
                editText.setText("");
                makeRequest("");
            }
        }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The inflated view is kept in a field, so setup runs only on the first onCreateView of
        // this instance. Later calls bind the kept view again and register with code 11 again.
        if(view == null) {
            view = inflater.inflate(R.layout.all_station_fragment, container, false);

            ButterKnife.bind(this, view);

            initVariables();
            initObjects();
            initUI();
        } else {
            ButterKnife.bind(this, view);
            mediaController.registerObserverForMediaUpdate((short) 11, this);
        }
        return view;
    }

    /**
     * Unbinding nulls the bound views. The kept view and the observer are restored on the next
     * onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);
        cancelRequest();

        mediaController.removeObserverFromMediaUpdate((short) 11);
    }

    /**
     * Toggles the soft keyboard and drops the activity reference, so activity is null after
     * detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        activity = null;
    }

    /**
     * After a failed search, the visibility is worked out again from the current radioStations.
     */
    @Override
    public void onError(Throwable er) {
        if(this == null)return;
        detectListIsEmpty();
    }

    /**
     * Reruns the current query when this callback fires, so the search covers the data that has
     * just been filled in.
     */
    @Override
    public void onFinished() {
        if(this == null && requestString == null)return;
        Log.d("pcradio", "onFinished");

        makeRequest(requestString);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.d("pcradio","HAS FOCUS = " + hasFocus);
    }


    @Override
    public void onImeBack(EditTextBackEvent ctrl, String text) {
    }

    private void stopRefreshing(){
        if(headerForRefreshListView.isRefreshing()){
            headerForRefreshListView.refreshComplete();
        }

        if(headerForRefreshContent.isRefreshing()){
            headerForRefreshContent.refreshComplete();
        }
    }

    /**
     * Handles the first page of a search. A null or empty result sets an empty list and shows the
     * empty text. Otherwise the page count is the match count divided by 20, rounded up, with a
     * minimum of 1: 45 matches give ceil(2.25) = 3, and 20 give 1.
     */
    @Override
    public void onResult(List<RadioStation> stations, int maxStationsCount) {
        if(this == null)return;
        if(isRequestCanceled)return;

        Log.e("pcradio", "RESULT");
        stopRefreshing();

        if(stations == null)stations = new ArrayList<>();
       if(stations.size() <= 0){
           radioStations = stations;

           detectListIsEmpty();
           return;
       }

        Log.d("pcradio", "STATIONS COUNT = " + maxStationsCount);

        if(maxStationsCount <= 20){
            maxPages = 1;
        }else{
            maxPages = (int) Math.ceil(maxStationsCount / 20.0);
        }

        Log.d("pcradio", "MAX PAGES = " + maxPages);

        radioStations = stations;
        maxStations = maxStationsCount + 1;



        try {

        // The footer is shown only while more pages remain. With maxPages 3 and currPage 1, it is
        // added.
        if(maxPages > currPage ){
            listView.addFooterView(footer);

        }else{
            if(listView.getFooterViewsCount() > 0) listView.removeFooterView(footer);
        }


        }catch (Throwable e){
        }

        radioStations = stations;


        if(radioStations.size() > 0) {
            // If an adapter exists, the new list is passed to it. Otherwise a new adapter is
            // built.
            if (radioStationAdapter == null) {
                radioStationAdapter = new RadioStationAdapter(radioStations, activity, listView, (short) 11);
                radioStationAdapter.isJustForSelect(true);
            }else {
                radioStationAdapter.refreshContentSearch(radioStations);}
        }


        detectListIsEmpty();
        // Paging is allowed again only after the first page has been handled.
        disablePagination = false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onWaiting() {
        if(this != null) {
            // Builds and shows a new short toast on each call instead of reusing the toast field.
            Toast toast = Toast.makeText(activity, appUtils.getStringFromResource(activity, R.string.text_now_fetch),
                    Toast.LENGTH_SHORT);

            toast.show();
        }
    }

    public void setJustForSelect(boolean justForSelect) {
        isJustForSelect = justForSelect;
    }

    /**
     * Redraws the visible rows when a media update arrives for code 11, but only when the list
     * holds stations.
     */
    @Override
    public void updateMedia(RadioStation radioStation, short fragmentCode,short mediaUpdateCode) {
        if(radioStations.size() > 0){
            if(listView != null) listView.invalidateViews();
        }
    }
}

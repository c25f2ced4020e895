/*
 * Shows the user's radio-station history in a pull-to-refresh list, keeps it in step with history
 * add and remove events, and shows download progress while content is still being fetched.
 * onCreateView inflates and binds once, then initObjects, initVariables and initUI run in that
 * order; initUI ends in showProgress, which calls makeRequest. makeRequest either shows the
 * download bar or posts a message whose handler asks DataBaseClient to read the history, and the
 * result arrives in onResult. requestFinished and filledAdapter record whether that read finished
 * and whether an adapter was set, so pageSelected can fill the list later. Callbacks are guarded
 * by activity, which onAttach sets and onDetach clears.
 */
package fragments.pages;

import adapters.RadioStationAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import interfaces.callbacks.AfterChangeHistoryCallback;
import interfaces.callbacks.DownloadFileProgressCallback;
import interfaces.callbacks.PermissionStateCallback;
import interfaces.callbacks.SelectPageCallback;
import interfaces.callbacks.UpdateRadioStationsCallback;
import interfaces.callbacks.data_base.FillDataBaseFinished;
import interfaces.callbacks.data_base.ReadHistoryDataBaseCallback;
import interfaces.callbacks.pages.HistoryChangedCallback;

import java.util.ArrayList;
import java.util.List;

import media.MediaController;

import requests.DataBaseClient;

import utils.AppUtils;
import utils.JSONManager;
import utils.JSONParser;
import utils.LocationData;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

public class HistoryPageFragment extends Fragment implements UpdateRadioStationsCallback, HistoryChangedCallback, SelectPageCallback, ReadHistoryDataBaseCallback, FillDataBaseFinished, AfterChangeHistoryCallback, DownloadFileProgressCallback, PermissionStateCallback {

    private static final String LOG_CAT = "pcradio";
    /**
     * Compared with appUtils.getSelectedPage() to tell whether this page is the one on screen.
     */
    private static final int HISTORY_PAGE = 3;
    /**
     * Action codes that changeHistory accepts; any other value leaves the list unchanged and only
     * refreshes the display.
     */
    private static final short ADD_TO_HISTORY = 15;
    private static final short REMOVE_HISTORY = 16;

    /**
     * Root view kept across onCreateView calls so the layout is inflated, bound and wired to
     * observers only once.
     */
    private View view;

    @Bind(R.id.download_container) RelativeLayout downloadContainer;
    @Bind(R.id.download_progress) ProgressBar downloadProgress;
    @Bind(R.id.text_progress) TextView downloadProgressText;

    @Bind(R.id.empty_list) TextView emptyList;
    @Bind(R.id.progress) ProgressBar progress;
    @Bind(R.id.list_view) ListView listView;
    @Bind(R.id.header_for_refresh_list_view) PtrClassicFrameLayout headerForRefreshListView;
    @Bind(R.id.header_for_refresh_content) PtrClassicFrameLayout headerForRefreshContent;

    @BindColor(R.color.green) int colorGreen;

    private MediaController mediaController;

    private LocationData locationData;
    private AppUtils appUtils;
    private JSONManager jsonManager;

    /**
     * Null until a read returns a list, or again when a read returns null; detectListIsEmpty
     * treats null as a failed request, not as an empty history.
     */
    private List<RadioStation> radioStations;

    private Activity activity;

    private String language;
    /**
     * requestFinished becomes true when onResult gets a non-null list and filledAdapter when an
     * adapter is set on listView; makeRequest resets both to false before each read.
     */
    private boolean requestFinished, filledAdapter, isJustForSelect;
    private RadioStationAdapter radioStationAdapter;

    private String currStream, prevStream, currPage;
    private int currPosition, prevPosition, tempForPosition;

    private JSONParser jsonParser;

    /**
     * Posting a message defers the history read to this handler's looper, so it runs after the
     * current call has returned rather than inside it.
     */
    Handler makeRequestDelay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DataBaseClient.get().readHistory(HistoryPageFragment.this, (short) 5, HistoryPageFragment.this);
        }
    };

    /**
     * Picks one of three states: a non-empty list shows the list layout; an empty list shows the
     * content layout with the empty text; a null list shows the spinner and an error toast.
     * Example: size 0 shows the empty text and hides the spinner.
     */
    private void detectListIsEmpty() {
        if (activity != null) {
            if (radioStations != null) {
                if (radioStations.size() > 0) {
                    headerForRefreshListView.setVisibility(VISIBLE);
                    headerForRefreshContent.setVisibility(INVISIBLE);
                } else {
                    headerForRefreshListView.setVisibility(INVISIBLE);
                    headerForRefreshContent.setVisibility(VISIBLE);
                    emptyList.setVisibility(VISIBLE);
                    progress.setVisibility(GONE);
                }
            } else {
                headerForRefreshListView.setVisibility(INVISIBLE);
                headerForRefreshContent.setVisibility(VISIBLE);
                emptyList.setVisibility(GONE);
                progress.setVisibility(VISIBLE);
                Toast.makeText(activity, appUtils.getStringFromResource(activity, R.string.error_request), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initObjects() {
        jsonManager = JSONManager.getJsonManager();
        locationData = LocationData.getInstance();
        appUtils = AppUtils.getInstance();
        mediaController = MediaController.getInstance();
        jsonParser = JSONParser.getInstance();
    }

    private void initUI() {
        // Tints the download bar green; updateProgress turns it red on error.
        downloadProgress.getProgressDrawable().setColorFilter(colorGreen, PorterDuff.Mode.SRC_IN);
        downloadProgressText.setText(R.string.content_loading);

        // The list layout may start a pull only when listView can be pulled down, so pulling at
        // the top refreshes while other drags scroll the list.
        headerForRefreshListView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                makeRequest();
            }
        });
        // The content layout always allows a pull, because it has no list of its own to scroll;
        // the spinner is hidden so only the pull header shows while the request runs.
        headerForRefreshContent.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return true;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                progress.setVisibility(GONE);
                makeRequest();
            }
        });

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

        // This starts the first request, so jsonManager and the other objects from initObjects
        // must already be set.
        showProgress();
    }

    private void initVariables() {
        currPage = "1";
        prevStream = "";
        currStream = "";

        tempForPosition = -1;
        currPosition = -1;
        prevPosition = -1;

        language = locationData.getLanguage();
    }

    /**
     * If content is still being fetched, the read is skipped and the download bar shows the
     * current and maximum content length instead. Without permission nothing happens here;
     * permissionState calls this again once permission is granted.
     */
    private void makeRequest() {
        if (jsonManager.isFetchNow()) {
            Log.d(LOG_CAT, "FETCH NOW");
            stopRefreshing();
            progress.setVisibility(INVISIBLE);
            downloadContainer.setVisibility(VISIBLE);
            downloadProgress.setProgress(jsonManager.getCurrContentLength());
            downloadProgress.setMax(jsonManager.getMaxContentLength());
        } else {
            if (jsonManager.isPermGranted()) {
                Log.d(LOG_CAT, "GRANTED");
                // Cleared before the read so pageSelected and the delayed runnable wait for this
                // new result instead of using the last one.
                requestFinished = false;
                filledAdapter = false;
                makeRequestDelay.sendEmptyMessageDelayed(0, 0);
            } else
                Log.d(LOG_CAT, "NO GRANTED");
        }
    }

    public static HistoryPageFragment newInstance() {
        return new HistoryPageFragment();
    }

    /**
     * The flag is passed to each adapter built in onResult and in the runnable, and it also lets
     * onResult fill the list while another page is selected.
     */
    public static HistoryPageFragment newInstance(boolean justForSelect) {
        HistoryPageFragment historyPageFragment = new HistoryPageFragment();
        historyPageFragment.setJustForSelect(justForSelect);
        return historyPageFragment;
    }

    private void registerObservers() {
        // All keys here are 5. onDetach removes only the permission, media-update and
        // download-progress observers under that key; the rest rely on the activity checks.
        mediaController.registerObserverForFillDataBaseFinishedCallback((short) 5, this);
        mediaController.registerObserverForMediaUpdate((short) 5, this);
        mediaController.registerHistoryChangedCallback(this);
        mediaController.registerObserverForSelectPage((short) 5, this);
        jsonManager.registerObserverForDownloadProgress((short) 5, this);
        mediaController.registerPermissionStateCallback((short) 5, this);
    }

    /**
     * Puts the page into its loading state before the request so the spinner shows until a result
     * or error arrives.
     */
    private void showProgress() {
        headerForRefreshListView.setVisibility(INVISIBLE);
        headerForRefreshContent.setVisibility(VISIBLE);
        emptyList.setVisibility(GONE);
        progress.setVisibility(VISIBLE);
        makeRequest();
    }

    /**
     * Ends the pull animation on whichever layout is refreshing; the null check covers calls that
     * arrive after unbind.
     */
    private void stopRefreshing() {
        if (headerForRefreshContent != null) {
            if (headerForRefreshListView.isRefreshing()) {
                headerForRefreshListView.refreshComplete();
            }
            if (headerForRefreshContent.isRefreshing()) {
                headerForRefreshContent.refreshComplete();
            }
        }
    }

    /**
     * Replaces the list with a copy of stations. A new adapter is built when there is none, none
     * has been filled yet, or fewer than two stations remain; otherwise the adapter is refreshed
     * in place. Example: three stations with a filled adapter take the refresh branch, one station
     * rebuilds it.
     */
    @Override
    public void afterChange(List<RadioStation> stations) {
        if (activity != null) {
            radioStations = new ArrayList<>(stations);

            int length = radioStations == null ? 0 : radioStations.size();

            // With exactly one station, the list layout is made visible before the adapter is set.
            if (length == 1) detectListIsEmpty();

            if (radioStationAdapter == null || !filledAdapter || length < 2) {
                Log.d(LOG_CAT, "IF --");
                radioStationAdapter = new RadioStationAdapter(radioStations, activity, listView, (short) 5);
                listView.setAdapter(radioStationAdapter);
                filledAdapter = true;
                Log.d(LOG_CAT, "ADDDDD---");
            } else if (filledAdapter) {
                Log.d(LOG_CAT, "ELESSSEEEEEEEE---");
                radioStationAdapter.refreshContent(radioStations);
            }

            detectListIsEmpty();
        }
    }

    @Override
    public void changeHistory(short action, RadioStation station) {
        if (activity != null) {
            Log.d(LOG_CAT, "BEFORE CHANGE HISTORY = " + filledAdapter);
            // Removal drops the first element equal to station, found by indexOf; a station not in
            // the list is ignored.
            if (action == REMOVE_HISTORY) {
                Log.d(LOG_CAT, "REMOVE HISTORY");
                if (radioStations != null) {
                    int idx = radioStations.indexOf(station);
                    if (idx != -1) radioStations.remove(idx);
                }
            } else
            if (action == ADD_TO_HISTORY) {
                Log.d(LOG_CAT, "ADD TO HISTORY");
                if (radioStations == null) radioStations = new ArrayList<>();
                // A new station goes to the top; one already present, by equals, is neither
                // duplicated nor moved.
                if (!radioStations.contains(station)) radioStations.add(0, station);
            }

            // The list is redrawn only once an adapter has been filled; before that, the change
            // stays in radioStations and the next onResult replaces it.
            if (radioStationAdapter == null && filledAdapter) {
                Log.d(LOG_CAT, "IF --");
                radioStationAdapter = new RadioStationAdapter(radioStations, activity, listView, (short) 5);
                listView.setAdapter(radioStationAdapter);
                filledAdapter = true;
                Log.d(LOG_CAT, "ADDDDD---");
            } else if (filledAdapter) {
                Log.d(LOG_CAT, "ELESSSEEEEEEEE---");
                radioStationAdapter.refreshContent(radioStations);
            }

            detectListIsEmpty();
        }
    }

    @Override
    public void onAttach(Activity activity1) {
        super.onAttach(activity1);
        activity = activity1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the cached view is returned as is, with no rebinding and no second set of
        // observers.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_history, container, false);
            ButterKnife.bind(this, view);
            Log.d(LOG_CAT, "onCreate on History");

            initObjects();
            initVariables();
            initUI();

            registerObservers();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mediaController != null) mediaController.removePermissionStateCallback((short) 5);
        if (mediaController != null) mediaController.removeObserverFromMediaUpdate((short) 5);
        jsonManager.unregisterObserverForDownloadProgress((short) 5);
        // Clearing activity makes the callbacks that stay registered return without touching
        // views.
        activity = null;
    }

    /**
     * The current list decides what shows: a null list gives the spinner and error toast.
     */
    @Override
    public void onError(Throwable e) {
        if (activity != null) {
            detectListIsEmpty();
            stopRefreshing();
        }
    }

    @Override
    public void onFinished() {
        Log.d(LOG_CAT, "onFinished");
        // The history is reloaded only while this page is selected; otherwise pageSelected loads
        // it later.
        if (activity != null && appUtils.getSelectedPage() == HISTORY_PAGE) makeRequest();
    }

    @Override
    public void onResult(List<RadioStation> radioStations1, int page) {
        if (activity != null) {
            radioStations = radioStations1;

            // A null result shows the error state through detectListIsEmpty and leaves
            // requestFinished false.
            if (radioStations == null) {
                stopRefreshing();
                detectListIsEmpty();
            } else {
                requestFinished = true;
                Log.d(LOG_CAT, "HISTORY = " + radioStations.size());
                // While another page is selected the result is kept but no adapter is built;
                // filledAdapter stays false and pageSelected's delayed runnable fills the list
                // later.
                if (appUtils.getSelectedPage() == HISTORY_PAGE || isJustForSelect) {
                    radioStationAdapter = new RadioStationAdapter(radioStations, activity, listView, (short) 5);
                    radioStationAdapter.isJustForSelect(isJustForSelect);
                    listView.setAdapter(radioStationAdapter);
                    filledAdapter = true;
                    detectListIsEmpty();
                }
                stopRefreshing();
            }
        }
    }

    /**
     * Shows the same download state as makeRequest's fetch branch, but runs when the data layer
     * reports that it is waiting.
     */
    @Override
    public void onWaiting() {
        if (activity != null) {
            stopRefreshing();
            progress.setVisibility(INVISIBLE);
            downloadContainer.setVisibility(VISIBLE);
            downloadProgress.setProgress(jsonManager.getCurrContentLength());
            downloadProgress.setMax(jsonManager.getMaxContentLength());
        }
    }

    @Override
    public void pageSelected() {
        if (activity != null) {
            // Before any list has arrived, a fresh read is started. Otherwise only the indicators
            // are updated.
            if (jsonManager.isPermGranted() && radioStations == null) {
                makeRequest();
            } else {
                if (!jsonManager.isFetchNow()) {
                    downloadContainer.setVisibility(INVISIBLE);
                    // Only an empty, non-null list shows the empty text; a null or non-empty list
                    // shows the spinner.
                    if (radioStations != null && radioStations.size() <= 0) {
                        emptyList.setVisibility(VISIBLE);
                        progress.setVisibility(GONE);
                    } else {
                        emptyList.setVisibility(GONE);
                        progress.setVisibility(VISIBLE);
                    }
                } else {
                    emptyList.setVisibility(GONE);
                    progress.setVisibility(INVISIBLE);
                    downloadContainer.setVisibility(VISIBLE);
                    downloadProgress.setProgress(jsonManager.getCurrContentLength());
                    downloadProgress.setMax(jsonManager.getMaxContentLength());
                }
                Log.d(LOG_CAT, "update History page");
                if (!requestFinished || !filledAdapter) {
                    // Fill the list a bit later, once the pending read has finished
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 1000L);
                }
            }
        }
    }

    private final Handler handler = new Handler();

    /**
     * Sets the adapter only if this page is still selected, the read has finished, no adapter has
     * been filled yet and the list is non-null; otherwise it does nothing and waits for the next
     * pageSelected.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.d(LOG_CAT, "handler HISTORY PAGE = " + appUtils.getSelectedPage());
            if (appUtils.getSelectedPage() == HISTORY_PAGE && activity != null) {
                if (requestFinished && !filledAdapter && radioStations != null) {
                    radioStationAdapter = new RadioStationAdapter(radioStations, activity, listView, (short) 5);
                    radioStationAdapter.isJustForSelect(isJustForSelect);
                    listView.setAdapter(radioStationAdapter);
                    filledAdapter = true;
                    detectListIsEmpty();
                }
            }
        }
    };

    @Override
    public void permissionState(boolean granted) {
        // appUtils is null until onCreateView has run, so permission events before that are
        // ignored; a denial never triggers anything.
        if (appUtils != null && appUtils.getSelectedPage() == HISTORY_PAGE) {
            if (granted) makeRequest();
        }
    }

    public void setJustForSelect(boolean justForSelect) {
        isJustForSelect = justForSelect;
    }

    @Override
    public void updateMedia(RadioStation radioStation, short command, short clickBy) {
        if (activity != null) {
            // Redraws the visible rows so they show the new playback state; the list itself is not
            // changed.
            if (radioStations != null && headerForRefreshContent != null && headerForRefreshListView != null && listView != null) {
                listView.invalidateViews();
            }
        }
    }

    @Override
    public void updateProgress(final int currProgress, final int contentLength, final boolean isError) {
        if (activity != null) {
            // The bar's maximum is 100 above the content length. Example: contentLength 500 gives
            // max 600, so currProgress 300 shows the bar at half, while 600 or more hides the
            // download container and shows the spinner.
            final int max = contentLength + 100;
            Log.d(LOG_CAT, "curr = " + currProgress + ", max = " + max + ", isError = " + isError);

            // Views are changed only on the UI thread, whatever thread reports progress. The null
            // checks inside are needed because the views may be unbound before the runnable runs.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An error changes the text and turns the bar red but leaves the container's
                    // visibility as it is.
                    if (isError) {
                        if (downloadProgressText != null && downloadProgress != null) {
                            downloadProgressText.setText(R.string.error_request);
                            downloadProgress.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                        }
                    } else {
                        if (currProgress >= max) {
                            if (progress != null && downloadContainer != null) {
                                downloadContainer.setVisibility(INVISIBLE);
                                progress.setVisibility(VISIBLE);
                            }
                        } else {
                            if (progress != null && downloadContainer != null && downloadProgress != null) {
                                progress.setVisibility(INVISIBLE);
                                downloadContainer.setVisibility(VISIBLE);
                                downloadProgress.setProgress(currProgress);
                                downloadProgress.setMax(max);
                            }
                        }
                    }
                }
            });
        }
    }
}

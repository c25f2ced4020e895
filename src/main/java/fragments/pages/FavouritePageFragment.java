/*
 * Shows the user's favourite stations either as genre groups in an expandable list or as a flat,
 * sortable list, chosen by the grouped flag. onCreateView inflates and binds the layout once,
 * reads the grouped setting, fetches shared singletons, sets up two pull-to-refresh frames and
 * registers the fragment with the media controller and JSON manager, mostly under the short key 4.
 * showProgress then starts a favourites read; onResult stores the data and builds an adapter at
 * once when the page is selected, otherwise pageSelected builds it later through a delayed
 * runnable. While the JSON manager reports a fetch in progress, requests give way to a download
 * bar fed by updateProgress and onWaiting. Controller callbacks add or remove stations, switch
 * list type, toggle sorting or redraw rows.
 */
package fragments.pages;

import adapters.FavouritesExpandableAdapter;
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
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;

import com.garrorel.pcradio.R;

import data_base.models.FavouritesExpandableModel;
import data_base.models.RadioStation;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import interfaces.callbacks.DownloadFileProgressCallback;
import interfaces.callbacks.FavouritesListTypeChanged;
import interfaces.callbacks.PermissionStateCallback;
import interfaces.callbacks.SelectPageCallback;
import interfaces.callbacks.SortingChannelsCallback;
import interfaces.callbacks.UpdateRadioStationsCallback;
import interfaces.callbacks.data_base.FillDataBaseFinished;
import interfaces.callbacks.data_base.ReadFavouritesDataBaseCallback;
import interfaces.callbacks.pages.FavouritesChangedCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.MediaController;

import requests.DataBaseClient;

import utils.AppUtils;
import utils.JSONManager;
import utils.RadioStationComparator;
import utils.StoreUserData;

/**
 * Page fragment with favourite radio stations
 */
public class FavouritePageFragment extends Fragment implements UpdateRadioStationsCallback,
        FavouritesChangedCallback,
        SelectPageCallback,
        ReadFavouritesDataBaseCallback,
        FillDataBaseFinished,
        DownloadFileProgressCallback,
        FavouritesListTypeChanged,
        PermissionStateCallback,
        SortingChannelsCallback {

    /**
     * Tints the download bar in initUI; the error path in updateProgress tints it red instead.
     */
    @BindColor(R.color.green)
    int colorGreen;

    /**
     * Shown instead of the spinner while the JSON manager reports a fetch in progress.
     */
    @Bind(R.id.download_container)
    RelativeLayout downloadContainer;
    @Bind(R.id.download_progress)
    ProgressBar downloadProgress;
    @Bind(R.id.text_progress)
    TextView downloadProgressText;

    /**
     * Made visible only when loaded data is an empty list; null data shows the spinner instead.
     */
    @Bind(R.id.empty_list)
    TextView emptyList;

    @Bind(R.id.progress)
    ProgressBar progress;

    /**
     * Only one of the two lists is visible at a time, picked by detectListType from
     * isGroupedEnable.
     */
    @Bind(R.id.list_view)
    ExpandableListView listView;
    @Bind(R.id.list_view_simple)
    ListView listViewSimple;

    /**
     * Frame around the lists, shown when the current data has entries; pulling it reloads only if
     * the visible list is scrolled to the top.
     */
    @Bind(R.id.header_for_refresh_list_view)
    PtrClassicFrameLayout headerForRefreshListView;
    /**
     * Frame around the spinner and empty label, shown while loading, on an empty result and on a
     * missing result; pulling it always reloads.
     */
    @Bind(R.id.header_for_refresh_content)
    PtrClassicFrameLayout headerForRefreshContent;

    private Activity activity;
    /**
     * Cached so that a repeated onCreateView returns the same view without inflating, binding or
     * registering observers again.
     */
    private View view;

    /**
     * Reset to false by every granted request; pageSelected keeps scheduling the adapter-building
     * runnable while it is false.
     */
    private boolean filledAdapter;

    private FavouritesExpandableAdapter radioStationAdapter;
    private RadioStationAdapter simpleRadioStationAdapter;
    /**
     * Genre groups used in grouped mode; cleared when detectListType switches to flat mode.
     */
    private List<FavouritesExpandableModel> radioStations;
    /**
     * The list behind the flat adapter: a sorted copy after onResult, or the load-order copy when
     * sorting is turned off.
     */
    private List<RadioStation> simpleRadioStations;
    /**
     * Snapshot in load order, used to restore the unsorted view; sortedRadioStations is the same
     * data sorted by RadioStationComparator.
     */
    private List<RadioStation> tempRadioStations;
    private List<RadioStation> sortedRadioStations;

    private MediaController mediaController;
    private StoreUserData storeUserData;
    private JSONManager jsonManager;
    private AppUtils appUtils;

    private final Handler handler = new Handler();
    /**
     * Posted by pageSelected; see the constructor for what it does when run.
     */
    private Runnable runnable;

    private boolean isGroupedEnable;
    /**
     * Set true by onResult and false by makeRequest; the delayed runnable builds an adapter only
     * when it is true.
     */
    private boolean requestFinished;
    /**
     * Records a type change that arrived while page 2 was not selected, so that pageSelected can
     * apply it later.
     */
    private boolean isListTypeChanged;

    /**
     * Passed to each adapter when it is built in onResult or the runnable.
     */
    private boolean isJustForSelect;

    public static FavouritePageFragment newInstance() {
        return new FavouritePageFragment();
    }

    /**
     * The flag must be set before the data loads, because adapters read it only when created.
     */
    public static FavouritePageFragment newInstance(boolean isJustForSelect) {
        FavouritePageFragment fragment = new FavouritePageFragment();
        fragment.setJustForSelect(isJustForSelect);
        return fragment;
    }

    /**
     * The runnable builds an adapter only when the last request has finished, the current mode has
     * no adapter yet and its data is non-null. Repeated posts therefore never replace an existing
     * adapter. For example, if grouped data arrived while another page was selected, radioStations
     * is set and radioStationAdapter is null, so the first run builds the adapter and later runs
     * do nothing.
     */
    public FavouritePageFragment() {
        this.runnable = new Runnable() {
            @Override
            public void run() {
                boolean radioStationAdapterIsNull = isGroupedEnable
                        ? radioStationAdapter == null
                        : simpleRadioStationAdapter == null;
                boolean radioStationIsNull = isGroupedEnable
                        ? radioStations == null
                        : simpleRadioStations == null;
                if (requestFinished && radioStationAdapterIsNull && !radioStationIsNull) {
                    if (isGroupedEnable) {
                        radioStationAdapter = new FavouritesExpandableAdapter(radioStations, activity, listView, (short) 4);
                        radioStationAdapter.isJustForSelect(isJustForSelect);
                        listView.setAdapter(radioStationAdapter);
                    } else {
                        simpleRadioStationAdapter = new RadioStationAdapter(simpleRadioStations, activity, listView, (short) 4);
                        simpleRadioStationAdapter.isJustForSelect(isJustForSelect);
                        listViewSimple.setAdapter(simpleRadioStationAdapter);
                    }

                    detectListIsEmpty();
                }
            }
        };
    }

    /**
     * Many callbacks check this field and do nothing when it is null, which onDetach arranges.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_favourites, container, false);
            ButterKnife.bind(this, view);
            Log.d("pcradio", "onCreate on Favourites");

            // Read before initUI, because detectListType and the pull handler depend on it.
            isGroupedEnable = StoreUserData.getInstance().isListGrouped();

            // Order matters: initUI ends in makeRequest, which needs jsonManager, and
            // registerObservers needs mediaController. Both are set by initObjects.
            initObjects();
            initUI();
            registerObservers();
        }

        return view;
    }

    /**
     * Inflated without a parent, so the footer is not attached to any view here.
     */
    View createFooter() {
        return activity.getLayoutInflater().inflate(R.layout.pagination_footer, null);
    }

    private void initUI() {
        detectListType();

        downloadProgress.getProgressDrawable()
                .setColorFilter(colorGreen, PorterDuff.Mode.SRC_IN);
        downloadProgressText.setText(R.string.content_loading);

        headerForRefreshListView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Asks the library whether the currently visible list can be pulled down, so a
                // list scrolled away from its top scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, isGroupedEnable
                        ? listView
                        : listViewSimple, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                makeRequest();
            }
        });
        // This frame holds no scrolling content, so a pull is always allowed; its refresh hides
        // the spinner because the header shows progress itself.
        headerForRefreshContent.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return true;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                progress.setVisibility(View.GONE);
                makeRequest();
            }
        });
        // Both frames get identical settings so that the pull behaves the same whichever frame is
        // visible.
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

        showProgress();
    }

    /**
     * Resets the page to its loading state: content frame and spinner shown, list frame and empty
     * label hidden. Then it requests data.
     */
    private void showProgress() {
        headerForRefreshListView.setVisibility(View.INVISIBLE);
        headerForRefreshContent.setVisibility(View.VISIBLE);
        emptyList.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);

        makeRequest();
    }

    /**
     * There are three outcomes. During a running fetch it stops any pull indicator and shows the
     * download bar at the manager's current and maximum length, with no read started. With
     * permission granted, it clears both flags and queues a read. Without permission it only logs.
     */
    private void makeRequest() {
        if (jsonManager.isFetchNow()) {
            Log.d("pcradio", "FETCH NOW");
            stopRefreshing();

            progress.setVisibility(View.INVISIBLE);
            downloadContainer.setVisibility(View.VISIBLE);
            downloadProgress.setProgress(jsonManager.getCurrContentLength());
            downloadProgress.setMax(jsonManager.getMaxContentLength());
        } else {
            if (jsonManager.isPermGranted()) {
                Log.d("pcradio", "GRANTED");
                requestFinished = false;
                filledAdapter = false;
                // A zero delay still queues the read on the handler's looper, so it runs after the
                // current call returns rather than inside it.
                makeRequestDelay.sendEmptyMessageDelayed(0, 0);
            } else {
                Log.d("pcradio", "NO GRANTED");
            }
        }
    }

    /**
     * Performs the queued read, passing this fragment and key 4 to the database client; results
     * come back through this fragment's callbacks.
     */
    Handler makeRequestDelay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DataBaseClient.get().readFavourites(FavouritePageFragment.this, (short) 4, FavouritePageFragment.this);
        }
    };

    /**
     * Empties the hidden mode's data and detaches its adapter before swapping visibility. The cast
     * makes a null argument select the ExpandableListView overload.
     */
    private void detectListType() {
        if (isGroupedEnable) {
            if (simpleRadioStations != null) {
                simpleRadioStations.clear();
            }
            listViewSimple.setAdapter(null);
            listViewSimple.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            if (radioStations != null) {
                radioStations.clear();
            }
            // Without the cast, a bare null could match more than one setAdapter overload of
            // ExpandableListView.
            listView.setAdapter((ExpandableListAdapter) null);
            listView.setVisibility(View.GONE);
            listViewSimple.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each mode has three states. Non-empty data shows the list frame. An empty list shows the
     * content frame with the empty label. Null data shows the content frame with the spinner and
     * an error toast. Nothing happens once the activity has been cleared.
     */
    private void detectListIsEmpty() {
        if (activity != null) {
            if (isGroupedEnable) {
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
            } else {
                if (simpleRadioStations != null) {
                    if (simpleRadioStations.size() > 0) {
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
    }

    /**
     * Changes only the flag; no view is switched until detectListType runs.
     */
    public void setIsGroupedEnable(boolean isGroupedEnable) {
        this.isGroupedEnable = isGroupedEnable;
    }

    public void setJustForSelect(boolean isJustForSelect) {
        this.isJustForSelect = isJustForSelect;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bound views; the remaining cleanup happens in onDetach, which runs after
        // this.
        ButterKnife.unbind(this);
    }

    /**
     * Clears the snapshots and cancels any pending adapter runnable. It also removes the
     * download-progress, permission and media-update registrations made under key 4. Clearing
     * activity makes later callbacks return early.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (sortedRadioStations != null) {
            sortedRadioStations.clear();
        }
        if (tempRadioStations != null) {
            tempRadioStations.clear();
        }
        handler.removeCallbacks(runnable);
        if (jsonManager != null) {
            jsonManager.unregisterObserverForDownloadProgress((short) 4);
        }
        if (mediaController != null) {
            mediaController.removePermissionStateCallback((short) 4);
            mediaController.removeObserverFromMediaUpdate((short) 4);
        }
        activity = null;
    }

    private void registerObservers() {
        mediaController.registerObserverForFillDataBaseFinishedCallback((short) 4, this);
        jsonManager.registerObserverForDownloadProgress((short) 4, this);
        mediaController.registerObserverForMediaUpdate((short) 4, this);
        // These two registrations take no key, unlike the others.
        mediaController.registerFavouritesChangedCallback(this);
        mediaController.registerObserverForSelectPage((short) 4, this);
        mediaController.registerFavouritesTypeCallback(this);
        mediaController.registerPermissionStateCallback((short) 4, this);
        mediaController.registerObserverSortingChannels((short) 4, this);
    }

    private void initObjects() {
        storeUserData = StoreUserData.getInstance();
        jsonManager = JSONManager.getJsonManager();
        appUtils = AppUtils.getInstance();
        mediaController = MediaController.getInstance();
    }

    @Override
    public void changeFavourites(short action, RadioStation radioStation) {
        Log.d("pcradio", "change favourites");
        boolean radioStationAdapterIsNull = isGroupedEnable
                ? radioStationAdapter == null
                : simpleRadioStationAdapter == null;
        if (activity != null && radioStation != null && !radioStationAdapterIsNull) {
            // 14 removes the station from favourites, 13 adds it
            if (action == 14) {
                Log.d("pcradio", "REMOVE FROM FAV");
                if (isGroupedEnable) {
                    FavouritesExpandableModel tempModel = new FavouritesExpandableModel();
                    tempModel.setGenre(radioStation.getGenres());
                    if (radioStations != null) {
                        tempModel.setGenre(radioStation.getGenres());
                        // Groups are located with indexOf on a model holding only the genre, so
                        // matching depends on FavouritesExpandableModel's equals.
                        int modelIndex = radioStations.indexOf(tempModel);
                        if (modelIndex != -1) {
                            // The station list is copied, edited, and put back in a new model, so
                            // the existing model's list is not edited in place.
                            List<RadioStation> tempStations = new ArrayList<>(radioStations.get(modelIndex).getRadioStations());
                            if (tempStations != null) {
                                int stationIndex = tempStations.indexOf(radioStation);
                                if (stationIndex != -1) {
                                    tempStations.remove(stationIndex);
                                    tempModel.setRadioStations(tempStations);
                                    // A group left with no stations is removed. For example,
                                    // removing the only station of a genre drops that whole group.
                                    if (tempStations.size() <= 0) {
                                        radioStations.remove(modelIndex);
                                    } else {
                                        radioStations.set(modelIndex, tempModel);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Removed from all three flat lists, so toggling sorting later does not bring
                    // the station back.
                    int modelIndex = simpleRadioStations.indexOf(radioStation);
                    if (modelIndex != -1) {
                        simpleRadioStations.remove(modelIndex);
                    }
                    if (tempRadioStations != null) {
                        tempRadioStations.remove(radioStation);
                    }
                    if (sortedRadioStations != null) {
                        sortedRadioStations.remove(radioStation);
                    }
                }
            } else if (action == 13) {
                if (isGroupedEnable) {
                    // An existing genre gets a new model with the old stations plus this one. An
                    // unknown genre gets a new group with just this station, appended at the end.
                    FavouritesExpandableModel model = new FavouritesExpandableModel();
                    model.setGenre(radioStation.getGenres());

                    if (radioStations == null) {
                        radioStations = new ArrayList<>();
                    }
                    int index = radioStations.indexOf(model);
                    List<RadioStation> tempList = null;
                    if (index != -1) {
                        tempList = new ArrayList<>(radioStations.get(index).getRadioStations());
                        tempList.add(radioStation);
                        model.setRadioStations(tempList);
                        radioStations.set(index, model);
                    } else {
                        if (tempList == null) {
                            tempList = new ArrayList<>();
                        }
                        tempList.add(radioStation);
                        model.setRadioStations(tempList);
                        radioStations.add(model);
                    }
                } else {
                    if (simpleRadioStations == null) {
                        simpleRadioStations = new ArrayList<>();
                    }
                    // Appended to the shown list and the load-order snapshot; the sorted snapshot
                    // is re-sorted so it stays ordered.
                    simpleRadioStations.add(radioStation);
                    if (tempRadioStations != null) {
                        tempRadioStations.add(radioStation);
                    }
                    if (sortedRadioStations != null) {
                        sortedRadioStations.add(radioStation);
                        Collections.sort(sortedRadioStations, new RadioStationComparator());
                    }
                }
            }

            // In simple mode, edits are also applied to tempRadioStations and sortedRadioStations,
            // so both snapshots match the list.
            if (isGroupedEnable) {
                // Both paths rebuild or refresh the current mode's adapter with the edited list,
                // then recompute which frame is shown.
                if (radioStationAdapter == null) {
                    radioStationAdapter = new FavouritesExpandableAdapter(radioStations, activity, listView, (short) 4);
                    listView.setAdapter(radioStationAdapter);
                } else {
                    radioStationAdapter.refreshContent(radioStations);
                }
            } else {
                if (simpleRadioStationAdapter == null) {
                    simpleRadioStationAdapter = new RadioStationAdapter(simpleRadioStations, activity, listView, (short) 4);
                    listViewSimple.setAdapter(simpleRadioStationAdapter);
                } else {
                    simpleRadioStationAdapter.refreshContent(simpleRadioStations);
                }
            }
            detectListIsEmpty();
        }
    }

    @Override
    public void changeFavourites(short action, List<FavouritesExpandableModel> radioStations, List<RadioStation> simpleRadioStations, View currentSelectedView, RadioStation currentStation) {
        if (isGroupedEnable) {
            this.radioStations = new ArrayList<>(radioStations);
        } else {
            this.simpleRadioStations = new ArrayList<>(simpleRadioStations);
        }

        detectListIsEmpty();
    }

    @Override
    public void updateMedia(RadioStation radioStation, short pageId, short radioState) {
        if (activity != null) {
            if (isGroupedEnable) {
                if (listView != null) {
                    listView.invalidateViews();
                }
                Log.e("pcradio", "INVALIDATE GROP");
            } else {
                if (listViewSimple != null) {
                    listViewSimple.invalidateViews();
                }
                Log.e("pcradio", "INVALIDATE SIMPLE");
            }
        }
    }

    @Override
    public void onResult(List<FavouritesExpandableModel> result, List<RadioStation> simpleRadioStations, final int currSelectedPage) {
        // The result is ignored once the fragment is detached or its refresh frames are unbound.
        if (activity != null && headerForRefreshContent != null && headerForRefreshListView != null) {
            Log.d("pcradio", "---> IS GROUPED RESULT = " + isGroupedEnable);
            if (isGroupedEnable) {
                this.radioStations = result;
            } else {
                this.simpleRadioStations = simpleRadioStations;
            }

            // In flat mode it keeps the load order in tempRadioStations and makes a sorted copy.
            // The shown list starts as a further copy of the sorted one, so later edits to it do
            // not alter either snapshot.
            if (!isGroupedEnable && this.simpleRadioStations != null) {
                tempRadioStations = new ArrayList<>(this.simpleRadioStations);
                sortedRadioStations = new ArrayList<>(this.simpleRadioStations);

                Collections.sort(sortedRadioStations, new RadioStationComparator());

                this.simpleRadioStations = new ArrayList<>(sortedRadioStations);
            }

            requestFinished = true;

            // The adapter is built now only if page 2 is selected or the fragment is select-only.
            // Otherwise requestFinished lets the runnable posted by pageSelected build it later.
            if (appUtils.getSelectedPage() == 2 || isJustForSelect) {

                if (isGroupedEnable) {
                    radioStationAdapter = new FavouritesExpandableAdapter(radioStations, activity, listView, (short) 4);
                    radioStationAdapter.isJustForSelect(isJustForSelect);
                    listView.setAdapter(radioStationAdapter);
                } else {
                    simpleRadioStationAdapter = new RadioStationAdapter(this.simpleRadioStations, activity, listView, (short) 4);
                    simpleRadioStationAdapter.isJustForSelect(isJustForSelect);
                    listViewSimple.setAdapter(simpleRadioStationAdapter);
                }
                detectListIsEmpty();
            }

            // Any pull indicator is closed whether or not an adapter was built.
            stopRefreshing();
        }
    }

    /**
     * refreshComplete is called only on a frame that is actually refreshing.
     */
    private void stopRefreshing() {
        if (activity != null) {
            if (headerForRefreshListView.isRefreshing()) {
                headerForRefreshListView.refreshComplete();
            }
            if (headerForRefreshContent.isRefreshing()) {
                headerForRefreshContent.refreshComplete();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (activity != null) {
            detectListIsEmpty();
            stopRefreshing();
        }
    }

    @Override
    public void onFinished() {
        Log.d("pcradio", "onFinished");
        if (activity != null) {
            if (appUtils.getSelectedPage() == 2) {
                makeRequest();
            }
        }
    }

    @Override
    public void onWaiting() {
        if (activity != null) {
            stopRefreshing();

            progress.setVisibility(View.INVISIBLE);
            downloadContainer.setVisibility(View.VISIBLE);
            downloadProgress.setProgress(jsonManager.getCurrContentLength());
            downloadProgress.setMax(jsonManager.getMaxContentLength());
        }
    }

    @Override
    public void pageSelected() {
        if (activity != null) {
            boolean dataIsEmpty = isGroupedEnable
                    ? radioStations == null
                    : simpleRadioStations == null;
            if (jsonManager.isPermGranted() && dataIsEmpty) {
                makeRequest();
            } else {
                if (!jsonManager.isFetchNow()) {
                    downloadContainer.setVisibility(View.INVISIBLE);

                    if (isGroupedEnable) {
                        // Null data here leads to the spinner, not the empty label.
                        if (radioStations != null && radioStations.size() <= 0) {
                            emptyList.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        } else {
                            emptyList.setVisibility(View.GONE);
                            progress.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (simpleRadioStations != null && simpleRadioStations.size() <= 0) {
                            emptyList.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        } else {
                            emptyList.setVisibility(View.GONE);
                            progress.setVisibility(View.VISIBLE);
                        }
                    }

                    if (isListTypeChanged) {
                        detectListType();
                        showProgress();
                        isListTypeChanged = false;
                    } else {
                        if (!requestFinished || !filledAdapter) {
                            // Removing before posting keeps at most one pending run, one second
                            // after the latest selection.
                            handler.removeCallbacks(runnable);
                            handler.postDelayed(runnable, 1000);
                        }
                    }
                } else {
                    emptyList.setVisibility(View.GONE);
                    progress.setVisibility(View.INVISIBLE);
                    downloadContainer.setVisibility(View.VISIBLE);
                    downloadProgress.setProgress(jsonManager.getCurrContentLength());
                    downloadProgress.setMax(jsonManager.getMaxContentLength());
                }
            }
        }
    }

    @Override
    public void updateProgress(final int currProgress, int probableFileLength, final boolean errorResults) {
        if (activity != null) {
            final int maxProgress = probableFileLength + 100;
            Log.d("pcradio", "curr = " + currProgress + ", max = " + maxProgress
                    + ", isError = " + errorResults);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (errorResults) {
                        // The views are null-checked because they may have been unbound by the
                        // time the posted runnable runs.
                        if (downloadProgressText != null && downloadProgress != null) {
                            downloadProgressText.setText(R.string.error_request);
                            downloadProgress.getProgressDrawable()
                                    .setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                        }
                    } else {
                        if (currProgress >= maxProgress) {
                            if (progress != null && downloadContainer != null) {
                                downloadContainer.setVisibility(View.INVISIBLE);
                                progress.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (progress != null && downloadContainer != null && downloadProgress != null) {
                                progress.setVisibility(View.INVISIBLE);
                                downloadContainer.setVisibility(View.VISIBLE);
                                downloadProgress.setProgress(currProgress);
                                downloadProgress.setMax(maxProgress);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void typeChanged(boolean isGroupedEnable) {
        this.isGroupedEnable = !isGroupedEnable;

        if (appUtils.getSelectedPage() == 2) {
            isListTypeChanged = false;
            detectListType();
            showProgress();
        } else {
            isListTypeChanged = true;
        }
    }

    @Override
    public void permissionState(boolean permState) {
        if (appUtils != null) {
            if (appUtils.getSelectedPage() == 2) {
                if (permState) {
                    makeRequest();
                }
            }
        }
    }

    @Override
    public void sortingStateChanged(boolean isSort) {
        if (!isGroupedEnable && simpleRadioStations != null && simpleRadioStationAdapter != null) {
            if (isSort) {
                if (sortedRadioStations == null) {
                    sortedRadioStations = new ArrayList<>(simpleRadioStations);

                    Collections.sort(sortedRadioStations, new RadioStationComparator());
                }

                // A copy is handed to the adapter so that later edits of the shown list do not
                // change the snapshot.
                simpleRadioStations = new ArrayList<>(sortedRadioStations);
                simpleRadioStationAdapter.refreshContentSearch(simpleRadioStations);
            } else {
                if (tempRadioStations != null) {
                    simpleRadioStations = new ArrayList<>(tempRadioStations);
                    simpleRadioStationAdapter.refreshContentSearch(simpleRadioStations);
                }
            }
        }
    }
}

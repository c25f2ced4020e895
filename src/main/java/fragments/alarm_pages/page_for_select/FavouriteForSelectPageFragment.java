/*
 * Shows the user's favourite radio stations in a list to pick from, with pull-to-refresh, prefix
 * search and updates pushed from the media controller. onCreateView inflates and binds once, sets
 * up singletons, defaults and UI, then registers for callbacks; initUI ends in showProgress, whose
 * makeRequest posts a delayed message that runs fillListView 500 ms later. fillListView loads the
 * favourites and sets an adapter at once only when the selected page is 2 or the fragment is just
 * for selection; otherwise pageSelected later posts a runnable that builds it. The requestFinished
 * and filledAdapter flags coordinate these paths and are reset on every reload.
 */
package fragments.alarm_pages.page_for_select;

import adapters.RadioStationAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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

import data_base.models.FavouritesExpandableModel;
import data_base.models.RadioStation;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import interfaces.callbacks.SelectPageCallback;
import interfaces.callbacks.UpdateRadioStationsCallback;
import interfaces.callbacks.pages.FavouritesChangedCallback;

import java.util.ArrayList;
import java.util.List;

import media.MediaController;

import utils.AppUtils;
import utils.JSONParser;
import utils.LocationData;

/**
 * Receives media updates, favourites changes and page-selection events from MediaController once
 * registerObservers has run.
 */
public class FavouriteForSelectPageFragment extends Fragment implements UpdateRadioStationsCallback, FavouritesChangedCallback, SelectPageCallback {
    /**
     * These fields are filled by the generated view binder in onCreateView and set to null by
     * ButterKnife.unbind in onDestroy.
     */
    @Bind(R.id.empty_list)
    TextView emptyList;
    @Bind(R.id.progress)
    ProgressBar progress;
    @Bind(R.id.close)
    ImageView close;
    @Bind(R.id.editext)
    EditText editText;
    @Bind(R.id.list_view)
    ListView listView;
    @Bind(R.id.header_for_refresh_list_view)
    PtrClassicFrameLayout headerForRefreshListView;
    @Bind(R.id.header_for_refresh_content)
    PtrClassicFrameLayout headerForRefreshContent;
    private Activity activity;
    private Animation anim;
    private LocationData locationData;
    private AppUtils appUtils;
    private MediaController mediaController;
    /**
     * currPosition and prevPosition start at -1 and are shifted together by swapSongValues.
     */
    private int currPosition;
    private int prevPosition;
    private String currPage;
    private String prevStream;
    private String currStream;
    private JSONParser jsonParser;
    private boolean animFinished;
    private List<RadioStation> radioStations;
    private List<RadioStation> helpRadioStations;
    private RadioStationAdapter radioStationAdapter;
    private View view;
    private Toast toast;
    private String language;
    /**
     * Holds the index of the last stream found by findIdInArray, and stays unchanged when a search
     * finds nothing.
     */
    private int tempForPosition;
    /**
     * requestFinished becomes true once fillListView obtains a non-null list; filledAdapter
     * becomes true once an adapter has been set. makeRequest clears both.
     */
    private boolean requestFinished;
    private boolean filledAdapter;
    private boolean isJustForSelect;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment;
     * every message it gets, whatever its content, runs fillListView.
     */
    Handler makeRequestDelay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            fillListView();
        }
    };

    private final Handler handler = new Handler();

    /**
     * Posted by pageSelected. It builds the adapter only after a successful load that has not yet
     * reached the list, and only while page 2 is selected; unlike fillListView it does not pass
     * isJustForSelect to the adapter.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.d("pcradio", "handler MY CHANNELS PAGE = " + appUtils.getSelectedPage());
            if (appUtils.getSelectedPage() == 2 && requestFinished && !filledAdapter && radioStations != null) {
                radioStationAdapter = new RadioStationAdapter(radioStations, activity, listView, (short) 135);
                listView.setAdapter(radioStationAdapter);
                filledAdapter = true;
                detectListIsEmpty();
            }
        }
    };

    /**
     * isJustForSelect keeps its default of false.
     */
    public static FavouriteForSelectPageFragment newInstance() {
        return new FavouriteForSelectPageFragment();
    }

    public static FavouriteForSelectPageFragment newInstance(boolean isJustForSelect) {
        FavouriteForSelectPageFragment favouriteForSelectPageFragment = new FavouriteForSelectPageFragment();
        favouriteForSelectPageFragment.setJustForSelect(isJustForSelect);
        return favouriteForSelectPageFragment;
    }

    /**
     * Returns findIdInArray's code: 1 if the stream was found, 0 if not, -1 when no list is
     * loaded.
     */
    private int changeStreamValue(String stream) {
        return findIdInArray(stream);
    }

    /**
     * Builds a probe station carrying only the controller's current stream and finds it with
     * indexOf, so a match depends on RadioStation's equals. It does nothing while the controller's
     * state is 1.
     */
    private void checkSongsArray() {
        if (mediaController != null && radioStations != null && mediaController.getState() != 1) {
            RadioStation radioStation = new RadioStation();
            radioStation.setStream(mediaController.getAudioStream());
            int position = radioStations.indexOf(radioStation);
            if (position != -1) {
                swapSongValues(position);
            }
        }
    }

    /**
     * A non-empty list shows the list container. An empty list shows the other container with the
     * empty message and no spinner. A null list is treated as a failed load: the spinner is shown
     * and an error toast appears.
     */
    private void detectListIsEmpty() {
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

    /**
     * Loads the favourites and, if none are returned, falls back to parsing the favourites JSON.
     */
    private void fillListView() {
        // Both containers are null after unbind, so a delayed message that arrives after onDestroy
        // does nothing.
        if (headerForRefreshContent != null && headerForRefreshListView != null) {
            radioStations = null;
            // The favourites from getFavourites are used first; the parse with id 9 is tried only
            // when that returns null.
            radioStations = jsonParser.getFavourites();
            if (radioStations == null) {
                radioStations = jsonParser.parseJSONToModelsArray((short) 9);
            }
            // Both sources returned null: the pull headers are closed, and detectListIsEmpty shows
            // the spinner and the error toast.
            if (radioStations == null) {
                stopRefreshing();
                detectListIsEmpty();
            } else {
                requestFinished = true;
                Log.d("pcradio", "FAVOURITES = " + radioStations.size());
                // When neither condition holds, requestFinished still stays true, so the runnable
                // posted by pageSelected can set the adapter later.
                if (appUtils.getSelectedPage() == 2 || isJustForSelect) {
                    radioStationAdapter = new RadioStationAdapter(radioStations, activity, listView, (short) 135);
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
     * Linear scan that stops at the first station whose stream equals the argument. For example,
     * with streams [a, b, c] and "b", tempForPosition becomes 1 and the method returns 1.
     */
    private int findIdInArray(String stream) {
        if (radioStations != null) {
            boolean found = false;
            for (int i = 0; i < radioStations.size(); i++) {
                if (radioStations.get(i).getStream().equals(stream)) {
                    found = true;
                    tempForPosition = i;
                    break;
                }
            }
            return found ? 1 : 0;
        } else {
            return -1;
        }
    }

    /**
     * Case-insensitive prefix match on the Russian or English name; the request must already be
     * lower case. For example, "ro" matches a station named "Rock FM" because "rock fm" starts
     * with "ro". It returns an empty list when nothing is loaded.
     */
    private List<RadioStation> getNeededStations(String request) {
        List<RadioStation> neededStations = new ArrayList<>();
        if (radioStations != null) {
            Log.d("pcradio", "looking for = " + request);
            for (RadioStation radioStation : radioStations) {
                if (radioStation.getName_ru().toLowerCase().startsWith(request) || radioStation.getName_en().toLowerCase().startsWith(request)) {
                    neededStations.add(radioStation);
                }
            }
        }
        return neededStations;
    }

    /**
     * Must run before initVariables, which reads locationData, and before initUI, which uses
     * appUtils and jsonParser.
     */
    private void initObjects() {
        locationData = LocationData.getInstance();
        appUtils = AppUtils.getInstance();
        mediaController = MediaController.getInstance();
        jsonParser = JSONParser.getInstance();
    }

    private void initUI() {
        close.setBackgroundResource(R.drawable.close_s);

        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the EditText still handle the touch itself (focus, cursor)
                // after the keyboard request.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    showKeyboard();
                }
                return false;
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Search actions are marked as handled without doing more, since the text watcher
                // already searches on every edit.
                return actionId == EditorInfo.IME_ACTION_SEARCH;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("pcradio", "asdasdas");
                // Every edit reruns the search with the lower-cased text, which getNeededStations
                // needs for its prefix match.
                performSearch(editable.toString().toLowerCase());
            }
        });

        anim = AnimationUtils.loadAnimation(activity, R.anim.fade_anim);

        headerForRefreshListView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The list container can be pulled only when listView itself can be pulled down,
                // i.e. when it is scrolled to the top.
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
                // The empty/progress container can always be pulled. Starting a pull hides the
                // spinner so that only the pull header shows during the reload.
                return true;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                progress.setVisibility(View.GONE);
                makeRequest();
            }
        });

        // Both containers get the same settings; setKeepHeaderWhenRefresh keeps the header shown
        // until stopRefreshing calls refreshComplete after fillListView.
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

        // Starts the first load, so initUI must run after the views are bound and initObjects has
        // run.
        showProgress();
    }

    private void initVariables() {
        currPage = "1";
        animFinished = true;
        prevStream = "";
        currStream = "";
        tempForPosition = -1;
        currPosition = -1;
        prevPosition = -1;
        language = locationData.getLanguage();
    }

    /**
     * Each call queues another message, and each message runs fillListView 500 ms after it was
     * sent.
     */
    private void makeRequest() {
        requestFinished = false;
        filledAdapter = false;
        makeRequestDelay.sendEmptyMessageDelayed(0, 500);
    }

    private void registerObservers() {
        // The media-update and select-page observers are both registered under id 135.
        mediaController.registerObserverForMediaUpdate((short) 135, this);
        mediaController.registerFavouritesChangedCallback(this);
        mediaController.registerObserverForSelectPage((short) 135, this);
    }

    private void showProgress() {
        headerForRefreshListView.setVisibility(View.INVISIBLE);
        headerForRefreshContent.setVisibility(View.VISIBLE);
        emptyList.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        makeRequest();
    }

    /**
     * Only a layout that is currently refreshing is completed, so calling this after a load that
     * was not started by a pull does nothing to that layout.
     */
    private void stopRefreshing() {
        if (headerForRefreshListView.isRefreshing()) {
            headerForRefreshListView.refreshComplete();
        }
        if (headerForRefreshContent.isRefreshing()) {
            headerForRefreshContent.refreshComplete();
        }
    }

    /**
     * -1 is ignored. Example: with currPosition 3 and newPosition 5, prevPosition becomes 3 and
     * currPosition becomes 5.
     */
    private void swapSongValues(int newPosition) {
        if (newPosition != -1) {
            prevPosition = currPosition;
            currPosition = newPosition;
        }
    }

    private void updateItem(int globalIntPosition, boolean visibility) {
        appUtils.changeViewBackgroundAtIndexTo(globalIntPosition, listView, visibility);
    }

    /**
     * Page id 14 removes the first equal station and page id 13 appends one, creating the list if
     * needed. The adapter is rebuilt or refreshed only after the list has first been filled, and
     * the empty or failure view is then re-evaluated.
     */
    @Override
    public void changeFavourites(short idOfThePage, RadioStation radioStation) {
        Log.d("pcradio", "change favourites");
        if (headerForRefreshContent != null && headerForRefreshListView != null) {
            if (idOfThePage == 14) {
                if (radioStations != null) {
                    int size = radioStations.indexOf(radioStation);
                    if (size != -1) {
                        radioStations.remove(size);
                    }
                }
            } else if (idOfThePage == 13) {
                if (radioStations == null) {
                    radioStations = new ArrayList<>();
                }
                radioStations.add(radioStation);
            }

            if (radioStationAdapter == null && filledAdapter) {
                radioStationAdapter = new RadioStationAdapter(radioStations, activity, listView, (short) 135);
                listView.setAdapter(radioStationAdapter);
                filledAdapter = true;
            } else if (filledAdapter) {
                radioStationAdapter.refreshContent(radioStations);
            }
            detectListIsEmpty();
        }
    }

    /**
     * Acts only when a list is loaded and no removal animation is running, using AppUtils' shared
     * flag. The stream is removed from the cached file with id 9 at once, while the in-memory
     * entry is removed and the adapter refreshed only when the fade on v ends. Each call replaces
     * the listener on the shared animation.
     */
    @Override
    public void changeFavourites(short idOfThePage, List<FavouritesExpandableModel> favouritesExpandableModels, List<RadioStation> stations, View v, final RadioStation radioStation) {
        Log.d("pcradio", "Cahnge fav");
        if (radioStations != null) {
            if (appUtils.isAnimFinished()) {
                jsonParser.removeFromCacheJSONFile((short) 9, radioStation.getStream());
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        appUtils.setAnimFinished(false);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        int position = FavouriteForSelectPageFragment.this.radioStations.indexOf(radioStation);
                        FavouriteForSelectPageFragment.this.radioStations.remove(position);
                        Log.d("pcradio", "rad size = " + FavouriteForSelectPageFragment.this.radioStations.size());
                        if (radioStationAdapter == null && filledAdapter) {
                            radioStationAdapter = new RadioStationAdapter(FavouriteForSelectPageFragment.this.radioStations, activity, listView, (short) 135);
                            listView.setAdapter(radioStationAdapter);
                            filledAdapter = true;
                        } else if (filledAdapter) {
                            radioStationAdapter.refreshContent(FavouriteForSelectPageFragment.this.radioStations);
                        }
                        detectListIsEmpty();
                        appUtils.setAnimFinished(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                v.startAnimation(anim);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The stored activity is used for toasts, adapters and the input method service until
        // onDetach clears it.
        this.activity = activity;
    }

    /**
     * Clearing the text already fires afterTextChanged with an empty string, so the full list is
     * restored; the explicit call below does the same again.
     */
    @OnClick(R.id.close)
    void onClick() {
        if (editText.getText().length() > 0) {
            helpRadioStations = radioStations;
            editText.setText("");
            performSearch("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached, so a later onCreateView on the same instance returns it
        // without binding, setting up or registering again.
        if (view == null) {
            view = inflater
                    .inflate(R.layout.favourites_alarm_fragment, container, false);
            ButterKnife.bind(this, view);
            Log.d("pcradio", "onCreate on Favourites");
            initObjects();
            initVariables();
            initUI();
            registerObservers();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroyView();
        // Drops any pending runnable. After unbind the views are null, so the null guards in
        // fillListView, changeFavourites and updateMedia skip their work.
        handler.removeCallbacks(runnable);
        ButterKnife.unbind(this);
        if (mediaController != null) mediaController.removeObserverFromMediaUpdate((short) 135);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current visibility rather than just hiding it.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        activity = null;
    }

    @Override
    public void pageSelected() {
        // removeCallbacks first keeps at most one runnable pending, however often the page is
        // selected before the load completes.
        if (!requestFinished || !filledAdapter) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 1000);
        }
    }

    /**
     * For performing search we should filter channels array
     */
    void performSearch(String request) {
        if (radioStations != null) {
            Log.d("pcradio", "search");
            if (request.length() > 0) {
                // getNeededStations is evaluated twice, once for the check and once for the stored
                // result.
                if (getNeededStations(request).size() > 0) {
                    helpRadioStations = getNeededStations(request);
                } else {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(activity,
                            appUtils.getStringFromResource(activity, R.string.not_found),
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
                if (helpRadioStations != null && helpRadioStations.size() > 0) {
                    radioStationAdapter = new RadioStationAdapter(helpRadioStations, activity, listView, (short) 135);
                    radioStationAdapter.isJustForSelect(true);
                    listView.setAdapter(radioStationAdapter);
                    filledAdapter = true;
                }
            } else {
                radioStationAdapter = new RadioStationAdapter(radioStations, activity, listView, (short) 135);
                radioStationAdapter.isJustForSelect(true);
                listView.setAdapter(radioStationAdapter);
                filledAdapter = true;
            }
        }
    }

    /**
     * It must be set before the first fillListView runs, since that call reads it to choose and
     * configure the adapter.
     */
    public void setJustForSelect(boolean isJustForSelect) {
        this.isJustForSelect = isJustForSelect;
    }

    void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // A forced toggle on every touch of the field, so a second touch can hide a keyboard the
        // first one showed.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void updateMedia(RadioStation radioStation, short changeListPosition, short mediaState) {
        // The arguments are not used; the visible rows are redrawn only while the list is loaded
        // and the views are bound.
        if (radioStations != null && headerForRefreshContent != null && headerForRefreshListView != null && listView != null) {
            listView.invalidateViews();
        }
    }
}

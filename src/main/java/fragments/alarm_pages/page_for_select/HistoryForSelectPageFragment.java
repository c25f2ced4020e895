/*
 * Shows the listening history as a list that can be searched, for picking a station. The view is
 * inflated once and reused. Each load is a message sent 500 ms later that reads the history from
 * the JSON parser and builds the list adapter. Two pull-to-refresh layouts swap visibility: one
 * wraps the content that holds the spinner and the empty text, the other wraps the list and is
 * shown when stations exist. Typing filters the loaded stations by name prefix into a second list.
 * The media controller calls back for playback updates, history changes and page selection, and
 * requestFinished and filledAdapter let a later page selection fill a list whose load finished
 * without an adapter.
 */
package fragments.alarm_pages.page_for_select;

import adapters.RadioStationAdapter;

import android.app.Activity;
import android.content.Context;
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

import data_base.models.RadioStation;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import interfaces.callbacks.SelectPageCallback;
import interfaces.callbacks.UpdateRadioStationsCallback;
import interfaces.callbacks.pages.HistoryChangedCallback;

import java.util.ArrayList;
import java.util.List;

import media.MediaController;

import utils.AppUtils;
import utils.JSONParser;
import utils.LocationData;

public class HistoryForSelectPageFragment extends Fragment implements UpdateRadioStationsCallback,
        HistoryChangedCallback, SelectPageCallback {

    @Bind(R.id.empty_list) TextView emptyList;
    @Bind(R.id.progress) ProgressBar progress;
    @Bind(R.id.list_view) ListView listView;
    @Bind(R.id.close) ImageView close;
    @Bind(R.id.editext) EditText editText;
    @Bind(R.id.header_for_refresh_list_view) PtrClassicFrameLayout headerForRefreshListView;
    @Bind(R.id.header_for_refresh_content) PtrClassicFrameLayout headerForRefreshContent;

    /**
     * Root view cached across onCreateView calls, so binding, setup and observer registration run
     * only for the first call.
     */
    private View view;

    private Activity activity;

    private LocationData locationData;

    /**
     * radioStations is the full loaded history; helpRadioStations is the last non-empty search
     * result and is reset to the full list when the search box is cleared.
     */
    private List<RadioStation> radioStations;
    private List<RadioStation> helpRadioStations;
    private RadioStationAdapter radioStationAdapter;

    private String currPage;
    private String prevStream, currStream;
    private String language;

    /**
     * tempForPosition receives the index found by findIdInArray, swapSongValues shifts
     * currPosition into prevPosition; all three start at -1, meaning no station.
     */
    private int currPosition;
    private int prevPosition;
    private int tempForPosition;

    private boolean isJustForSelect;

    private AppUtils appUtils;
    private MediaController mediaController;
    private JSONParser jsonParser;

    private Toast toast;

    /**
     * requestFinished is true once a load returned a list; filledAdapter is true once an adapter
     * was set on listView; makeRequest clears both.
     */
    private boolean requestFinished;
    private boolean filledAdapter;

    public static HistoryForSelectPageFragment newInstance() {
        HistoryForSelectPageFragment history = new HistoryForSelectPageFragment();
        return history;
    }

    /**
     * Passing true makes fillListView build the adapter whatever page is selected, and puts that
     * adapter into select-only mode.
     */
    public static HistoryForSelectPageFragment newInstance(boolean isJustForSelect) {
        HistoryForSelectPageFragment history = new HistoryForSelectPageFragment();
        history.setJustForSelect(isJustForSelect);
        return history;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.history_alarm_fragment, container, false);
            ButterKnife.bind(this, view);

            Log.d("pcradio", "onCreate on History");
            // initObjects must run before initVariables, which reads locationData, and before
            // registerObservers, which needs mediaController.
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
        // Drops a pending delayed load and a pending page-selection retry, so neither runs
        // fillListView or touches the views after destruction.
        makeRequestDelay.removeMessages(0);
        handler.removeCallbacks(runnable);
        ButterKnife.unbind(this);
        if (mediaController != null) mediaController.removeObserverFromMediaUpdate((short) 134);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // toggleSoftInput flips the keyboard's current state; it runs before activity is cleared
        // because the system service comes from the activity.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        activity = null;
    }

    /**
     * Registers under id 134 for media updates (updateMedia) and select-page events
     * (pageSelected), plus history changes (changeHistory); onDestroy removes only the media
     * update observer.
     */
    private void registerObservers() {
        mediaController.registerObserverForMediaUpdate((short) 134, this);
        mediaController.registerHistoryChangedCallback(this);
        mediaController.registerObserverForSelectPage((short) 134, this);
    }

    private void initObjects() {
        locationData = LocationData.getInstance();
        appUtils = AppUtils.getInstance();
        mediaController = MediaController.getInstance();
        jsonParser = JSONParser.getInstance();

        helpRadioStations = new ArrayList<>();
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


    private void initUI() {
        close.setBackgroundResource(R.drawable.close_s);

        // Returning false leaves the touch to the EditText as well, so it still takes focus and
        // places the cursor after the keyboard is shown.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showKeyboard();
                }
                return false;
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action is consumed and does nothing more, because filtering already
                // happens on every text change.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        return true;
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("pcradio", "asdasdas");
                // Lowercased to match getNeededStations, which lowercases station names before the
                // prefix test.
                performSearch(s.toString().toLowerCase());
            }
        });

        headerForRefreshListView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The list layout may start a refresh only when listView can't scroll further up,
                // so pulling down in mid-list scrolls instead.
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
                // The content layout wraps only the spinner and the empty text, so a pull there is
                // always allowed.
                return true;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull header shows the refresh, so the spinner is hidden while it runs.
                progress.setVisibility(View.GONE);
                makeRequest();
            }
        });

        // Both layouts use the same pull settings: resistance 1.7, refresh once the pull reaches
        // 1.2 times the header height, close durations of 200 ms and 1000 ms, refresh while still
        // pulling, and the header kept open during the refresh.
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

        // Runs last so the pull handlers and settings are in place before the first load is
        // scheduled.
        showProgress();
    }

    @OnClick(R.id.close)
    void onClick() {
        // With an empty box nothing changes. Otherwise setText("") fires afterTextChanged, which
        // already calls performSearch(""), so the full list is shown and helpRadioStations holds
        // the full list again.
        if (editText.getText().length() > 0) {
            helpRadioStations = radioStations;
            editText.setText("");
            performSearch("");
        }
    }

    /**
     * Does nothing before the first load. A non-empty string replaces helpRadioStations with its
     * matches. With no match it shows a not-found toast that replaces the previous one and keeps
     * the last result: with stations "Rock" and "Retro", typing "re" shows Retro, then "rex"
     * toasts and still shows Retro. An empty string shows the full list. Adapters built here are
     * always select-only, unlike fillListView's.
     */
    void performSearch(String searchString) {
        if (radioStations != null) {
            Log.d("pcradio", "search");
            if (searchString.length() > 0) {
                if (getNeededStations(searchString).size() > 0) {
                    helpRadioStations = getNeededStations(searchString);
                } else {
                    if (toast != null)
                        toast.cancel();
                    toast = Toast.makeText(activity, appUtils.getStringFromResource(activity, R.string.not_found), Toast.LENGTH_SHORT);
                    toast.show();
                }
                if (helpRadioStations != null) {
                    if (helpRadioStations.size() > 0) {
                        radioStationAdapter = new RadioStationAdapter(helpRadioStations, activity, listView, (short) 134);
                        radioStationAdapter.isJustForSelect(true);
                        listView.setAdapter(radioStationAdapter);
                        filledAdapter = true;
                    }
                }
            } else {
                radioStationAdapter = new RadioStationAdapter(radioStations, activity, listView, (short) 134);
                radioStationAdapter.isJustForSelect(true);
                listView.setAdapter(radioStationAdapter);
                filledAdapter = true;
            }
        }
    }

    /**
     * Case-insensitive prefix match on the ru or the en name; the caller passes lowercase text, so
     * "ro" matches "Rock FM" in either language. Returns an empty list, not null, when nothing
     * matches or nothing is loaded yet.
     */
    private List<RadioStation> getNeededStations(String searchText) {
        List<RadioStation> needed = new ArrayList<>();
        if (radioStations != null) {
            Log.d("pcradio", "looking for = " + searchText);
            for (RadioStation item : radioStations) {
                if (item.getName_ru().toLowerCase().startsWith(searchText) || item.getName_en().toLowerCase().startsWith(searchText)) {
                    needed.add(item);
                }
            }
        }
        return needed;
    }

    /**
     * Starts from the loading state (content layout with spinner, list hidden), then schedules a
     * load; detectListIsEmpty later picks the final layout.
     */
    private void showProgress() {
        headerForRefreshListView.setVisibility(View.INVISIBLE);
        headerForRefreshContent.setVisibility(View.VISIBLE);

        emptyList.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);

        makeRequest();
    }

    void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void updateItem(int position, boolean needUpdate) {
        appUtils.changeViewBackgroundAtIndexTo(position, listView, needUpdate);
    }

    /**
     * -1 leaves both positions untouched; otherwise the old current position becomes the previous
     * one.
     */
    private void swapSongValues(int position) {
        if (position != -1) {
            prevPosition = currPosition;
            currPosition = position;
        }
    }

    /**
     * Returns findIdInArray's 1/0/-1 flag, not a position; the position itself lands in
     * tempForPosition.
     */
    private int changeStreamValue(String stream) {
        int index = findIdInArray(stream);

        return index;
    }

    // Returns 1 if the stream is in the list (its position goes to tempForPosition), 0 if not, -1 without a list.
    private int findIdInArray(String stream) {
        int index = -1;
        if (radioStations != null) {
            index = 0;
            boolean found = false;
            for (int i = 0; i < radioStations.size(); i++) {
                RadioStation item = radioStations.get(i);
                if (item.getStream().equals(stream)) {
                    index = 1;
                    found = true;
                    tempForPosition = i;
                    break;
                }
            }
            if (!found) index = 0;
        }
        return index;
    }

    /**
     * The no-argument Handler uses the creating thread's Looper, so fillListView runs on that
     * thread; what 0 is the only message sent, and onDestroy removes it.
     */
    Handler makeRequestDelay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            fillListView();
        }
    };

    /**
     * Each call queues another message without removing earlier ones, so two pulls within 500 ms
     * run fillListView twice.
     */
    private void makeRequest() {
        requestFinished = false;
        filledAdapter = false;

        makeRequestDelay.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Reads getHistory first and falls back to parseJSONToModelsArray with 8. The adapter is built
     * only if the selected page is 3 or the fragment is select-only. Otherwise requestFinished
     * ends true and filledAdapter false, which is the state the pageSelected retry fills. Both
     * branches complete any running refresh; only a null result goes to the error state.
     */
    private void fillListView() {
        radioStations = jsonParser.getHistory();
        if (radioStations == null) {
            radioStations = jsonParser.parseJSONToModelsArray((short) 8);
        }
        if (radioStations != null) {

            requestFinished = true;
            Log.d("pcradio", "HISTORY = " + radioStations.size());

            if (appUtils.getSelectedPage() == 3 || isJustForSelect) {
                radioStationAdapter = new RadioStationAdapter(radioStations, activity, listView, (short) 134);
                radioStationAdapter.isJustForSelect(isJustForSelect);
                listView.setAdapter(radioStationAdapter);
                filledAdapter = true;

                detectListIsEmpty();
            }

            stopRefreshing();
        } else {
            stopRefreshing();

            detectListIsEmpty();
        }
    }

    /**
     * Three outcomes: stations present shows the list layout; an empty list shows the content
     * layout with the empty text and no spinner; null keeps the spinner and shows an error toast.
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
     * Checks each layout because a load may start from either pull handler or from showProgress,
     * where neither is refreshing.
     */
    private void stopRefreshing() {
        if (headerForRefreshListView.isRefreshing())
            headerForRefreshListView.refreshComplete();
        if (headerForRefreshContent.isRefreshing())
            headerForRefreshContent.refreshComplete();
    }

    /**
     * Same three outcomes as detectListIsEmpty, judged on the search result helpRadioStations
     * instead of the full history.
     */
    private void detectListIsEmptyForSearch() {
        if (helpRadioStations != null) {
            if (helpRadioStations.size() > 0) {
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

    public void setJustForSelect(boolean isJustForSelect) {
        this.isJustForSelect = isJustForSelect;
    }

    @Override
    public void updateMedia(RadioStation item, short type, short fromWhere) {
        if (activity != null && radioStations != null
                && headerForRefreshContent != null && headerForRefreshListView != null
                && listView != null) {
            listView.invalidateViews();
        }
    }

    @Override
    public void changeHistory(short action, RadioStation item) {

        Log.d("pcradio", "change history");
        if (activity != null && headerForRefreshContent != null && headerForRefreshListView != null) {
            if (action == 16) {
                if (radioStations != null) {
                    int index = radioStations.indexOf(item);
                    if (index != -1) {
                        radioStations.remove(index);
                    }
                }
            } else if (action == 15) {
                if (radioStations == null) {
                    radioStations = new ArrayList<>();
                }
                radioStations.add(item);
            }

            radioStations = jsonParser.removeRepeatedItems(radioStations);

            if (radioStationAdapter == null && filledAdapter) {
                radioStationAdapter = new RadioStationAdapter(radioStations, activity, listView, (short) 134);
                listView.setAdapter(radioStationAdapter);
                filledAdapter = true;
            } else if (filledAdapter) {
                radioStationAdapter.refreshContent(radioStations);
            }

            detectListIsEmpty();
        }
    }

    @Override
    public void pageSelected() {
        if (activity != null) {
            Log.d("pcradio", "update History page");

            if (!requestFinished || !filledAdapter) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 1000);
            }
        }
    }

    private final Handler handler = new Handler();
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            Log.d("pcradio", "handler HISTORY PAGE = " + appUtils.getSelectedPage());

            // Fills the list only when the selected page is 134 and a finished load left no
            // adapter, such as a fillListView run while another page was selected.
            if (appUtils.getSelectedPage() == 134
                    && requestFinished && !filledAdapter && radioStations != null) {
                radioStationAdapter = new RadioStationAdapter(radioStations, activity, listView, (short) 134);
                radioStationAdapter.isJustForSelect(isJustForSelect);
                listView.setAdapter(radioStationAdapter);
                filledAdapter = true;
                detectListIsEmpty();
            }
        }
    };

}

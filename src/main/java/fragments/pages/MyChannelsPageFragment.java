/*
 * Shows the user's own channels in a list with pull-to-refresh, or an empty or loading state when
 * there is nothing to list. onCreateView inflates and initialises the layout only once, and initUI
 * ends with showProgress, which schedules the first load 500 ms later through makeRequestDelay.
 * fillListView then parses the stations, sets an adapter and calls detectListIsEmpty, which
 * chooses between two refresh containers: one wraps the list and the other wraps the
 * empty-or-loading content. The fragment registers with MediaController under the id 6. Media
 * updates redraw the rows, changeMyChannels reloads the data, and pageSelected schedules a delayed
 * runnable that fills the adapter if that has not happened yet.
 */
package fragments.pages;

import activities.AddToMyChannelsActivity;

import adapters.RadioStationAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garrorel.pcradio.R;

import data_base.models.RadioStation;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import interfaces.callbacks.SelectPageCallback;
import interfaces.callbacks.UpdateRadioStationsCallback;
import interfaces.callbacks.pages.MyChannelsChangedCallback;

import java.util.List;

import media.MediaController;

import utils.AppUtils;
import utils.JSONParser;
import utils.LocationData;

public class MyChannelsPageFragment extends Fragment implements UpdateRadioStationsCallback, SelectPageCallback, MyChannelsChangedCallback, View.OnClickListener{

    private Activity activity;
    private ImageButton addChannelFromListView;
    private int currPosition;
    private int prevPosition;
    private RadioStationAdapter radioStationAdapter;
    private String language;
    private LocationData locationData;
    private AppUtils appUtils;
    private MediaController mediaController;
    private String currPage;
    private List<RadioStation> radioStations;
    private JSONParser jsonParser;
    /**
     * Kept across onCreateView calls, so a recreated view hierarchy reuses this inflated layout
     * instead of binding and registering observers a second time.
     */
    private View view;
    /**
     * Set by fillListView as soon as a load runs, even one that fails; pageSelected and the
     * runnable read it together with filledAdapter.
     */
    private boolean requestFinished;
    /**
     * Set once an adapter has been attached to listView, so that the runnable does not replace it.
     */
    private boolean filledAdapter;

    /**
     * These fields are set by the generated ViewBinder in onCreateView and are null again after
     * ButterKnife.unbind in onDestroy.
     */
    @Bind(R.id.add_channel_logo) ImageView addChannelLogo;
    @Bind(R.id.add_channel) ImageButton addChannelFromContent;
    @Bind(R.id.empty_list) TextView emptyList;
    @Bind(R.id.progress) ProgressBar progress;
    @Bind(R.id.list_view) ListView listView;
    @Bind(R.id.header_for_refresh_list_view) PtrClassicFrameLayout headerForRefreshListView;
    @Bind(R.id.header_for_refresh_content) PtrClassicFrameLayout headerForRefreshContent;

    public static MyChannelsPageFragment newInstance(){
        return new MyChannelsPageFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending pageSelected runnable before the views are unbound, so that it cannot
        // run later against null fields.
        handler.removeCallbacks(runnable);
        ButterKnife.unbind(this);
        if (mediaController != null) mediaController.removeObserverFromMediaUpdate((short) 6);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here because detectListIsEmpty and pageSelected treat a null activity as a
        // reason to do nothing.
        activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: bind must come before initUI, which uses the bound views, and
        // initObjects must come before initVariables, which reads the language from locationData.
        if(view == null) {
            view = inflater.inflate(R.layout.fragment_my_channels, container, false);
            ButterKnife.bind(this, view);
            Log.d("pcradio", "onCreate on MyChannels");
            initObjects();
            initVariables();
            initUI();
            registerObservers();
        }
        return view;
    }

    private void initUI() {
        addChannelLogo.setBackgroundResource(R.drawable.add_channel);
        headerForRefreshListView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Uses listView as the content to test, so a pull starts a refresh only when the
                // list is already scrolled to its top.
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
                // The content container holds no scrollable list, so any downward pull may start a
                // refresh.
                return true;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Hides the central spinner during a pull so that only the pull header shows that
                // a load is running.
                progress.setVisibility(View.GONE);
                makeRequest();
            }
        });

        // Both containers get the same tuning: a resistance of 1.7, a refresh once the pull
        // reaches 1.2 times the header height, 200 and 1000 ms close durations, a refresh that
        // starts while still pulling, and a header kept open until refreshComplete.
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


        // The header row holds a second add-channel button, and passing false makes the row itself
        // unselectable.
        listView.addHeaderView(createHeader(), null, false);
        addChannelFromContent.setOnClickListener(this);


        // Begins in the loading state, and showProgress also queues the first load.
        showProgress();
    }

    /**
     * Uses the looper of the thread that builds the fragment, and fillListView runs on that same
     * thread once the delay ends.
     */
    Handler makeRequestDelay = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            fillListView();
        }
    };

    private void makeRequest() {
        // Each call posts its own message 500 ms ahead, so two calls close together run
        // fillListView twice.
        makeRequestDelay.sendEmptyMessageDelayed(0,500);
    }

    private void showProgress() {
        // Loading state: the list container is hidden, while the content container shows the
        // spinner and hides the empty-list text.
        headerForRefreshListView.setVisibility(View.INVISIBLE);
        headerForRefreshContent.setVisibility(View.VISIBLE);
        emptyList.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        makeRequest();

    }

    /**
     * Closes the header of whichever container is refreshing; both are checked because a load may
     * have been started from either one.
     */
    private void stopRefreshing() {
        if(headerForRefreshContent != null){
            if(headerForRefreshListView.isRefreshing()) {
                headerForRefreshListView.refreshComplete();
            }
            if(headerForRefreshContent.isRefreshing()) {
                headerForRefreshContent.refreshComplete();
            }
        }
    }

    private void initObjects() {
        locationData = LocationData.getInstance();
        appUtils = AppUtils.getInstance();
        mediaController = MediaController.getInstance();
        jsonParser = JSONParser.getInstance();
    }

    private void initVariables() {
        currPage = "1";
        currPosition = -1;
        prevPosition = -1;
        language = locationData.getLanguage();
    }

    private View createHeader() {
        // listView is passed only to supply layout parameters; false leaves attaching the view to
        // addHeaderView.
        View v = activity.getLayoutInflater().inflate(R.layout.add_to_my_channels, listView, false);
        addChannelFromListView = (ImageButton) v.findViewById(R.id.add_channel);
        addChannelFromListView.setOnClickListener(this);
        return v;
    }


    private void registerObservers(){
        // The short 6 identifies this page to MediaController, and the same value is passed to
        // each RadioStationAdapter created here.
        mediaController.registerObserverForMediaUpdate((short) 6, this);
        mediaController.registerObserverForSelectPage((short) 6, this);
        mediaController.registerMyChannelsChangedCallback(this);
    }


    private void updateItem(int itemPosition, boolean isPlaying){
        appUtils.changeViewBackgroundAtIndexTo(itemPosition, listView, isPlaying);
    }

    @Override
    public void updateMedia(RadioStation radioStation, short updateSource, short mediaState) {
        // The views are non-null only while bound, and radioStations stays null until the first
        // load, so updates that arrive earlier are ignored.
        if(radioStations != null && headerForRefreshContent != null && headerForRefreshListView != null){
            if(radioStations.size() > 0 && listView != null){
                // Redraws the visible rows so the adapter can show the new playing state without
                // the list being rebuilt.
                listView.invalidateViews();
            }
        }
    }

    private int changeStreamValue(String stream) {
        return findIdInArray(stream);
    }

    private int findIdInArray(String id) {
        if(radioStations != null){
            for (int i = 0; i < radioStations.size(); i++) {
                if(radioStations.get(i).getStream().equals(id)){
                    return 1;
                }
            }
        } else return -1;

        return 0;
    }

    private void swapSongValues(int newSelected) {
        prevPosition = currPosition;
        currPosition = newSelected;

    }


    //Update my channels page
    @Override
    public void changeMyChannels() {
        makeRequest();
    }

    @Override
    public void pageSelected() {
        // Nothing is scheduled once the data has both loaded and been shown; removeCallbacks first
        // makes repeated selections restart the one-second delay instead of stacking runnables.
        if(activity != null) {
            if (!requestFinished || !filledAdapter) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 1000);
            }
        }
    }

    private void checkSongsArray(){
        if(mediaController != null && radioStations != null) {
            if(mediaController.getState() != 1){
                RadioStation radioStation = new RadioStation();
                radioStation.setStream(mediaController.getAudioStream());
                int position = radioStations.indexOf(radioStation);
                if (position != -1) {
                    swapSongValues(position);
                }
            }
        }
    }

    private final Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.d("pcradio", "handler MY CHANNELS PAGE = " + appUtils.getSelectedPage());
            // Builds the adapter only if the selected page index is 4, a load has finished, no
            // adapter is set and stations exist; unlike fillListView, it does not call
            // setIsMyChannels.
            if (appUtils.getSelectedPage() == 4 && requestFinished && !filledAdapter && radioStations != null) {
                radioStationAdapter = new RadioStationAdapter(radioStations, activity, listView, (short) 6);
                listView.setAdapter(radioStationAdapter);
                filledAdapter = true;
                detectListIsEmpty();
            }
        }
    };

    private void fillListView() {
        // Skips the load once the views are unbound, since every later step touches them.
        if(headerForRefreshContent != null && headerForRefreshListView != null) {
            requestFinished = true;
            // A null result is treated as a failed request, which detectListIsEmpty reports with a
            // toast.
            radioStations = jsonParser.parseJSONToModelsArray((short) 12);
            if (radioStations == null) {
                stopRefreshing();
                detectListIsEmpty();
            } else {
                Log.d("pcradio", "MyChannels = " + radioStations.size());
                radioStationAdapter = new RadioStationAdapter(radioStations, activity, listView, (short) 6);
                radioStationAdapter.setIsMyChannels(true);
                listView.setAdapter(radioStationAdapter);
                filledAdapter = true;
                stopRefreshing();
                detectListIsEmpty();
            }
        }
    }

    /**
     * There are three outcomes. A list with entries shows the list container. An empty list shows
     * the content container with the empty text. A null list keeps the spinner and shows the
     * request-error toast; for example, a successful load of 0 stations hides the spinner and
     * shows emptyList.
     */
    private void detectListIsEmpty() {
        if(activity != null) {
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

    @Override
    public void onClick(View v) {
        // The content button and the list header button share the add_channel id, so this one case
        // handles both.
        switch (v.getId()){
            case R.id.add_channel:
                startActivity(new Intent(activity, AddToMyChannelsActivity.class));
                // Replaces the default transition with the slide animations for the activity that
                // was just started.
                activity.overridePendingTransition(R.anim.slide_right, R.anim.slide_out_left);
                break;
        }
    }
}

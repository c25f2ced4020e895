package fragments.pages;

import adapters.RadioStationAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

import interfaces.callbacks.RemoveFromMyRecordsCallback;
import interfaces.callbacks.SelectPageCallback;
import interfaces.callbacks.UpdateRadioStationsCallback;
import interfaces.callbacks.pages.MyRecordsChangedCallback;

import java.util.List;

import media.MediaController;

import utils.AppUtils;
import utils.JSONParser;
import utils.LocationData;

public class MyRecordsPageFragment extends Fragment implements UpdateRadioStationsCallback, SelectPageCallback, MyRecordsChangedCallback, RemoveFromMyRecordsCallback {

	private View view;
	@Bind(R.id.progress)
	ProgressBar progress;
	@Bind(R.id.empty_list)
	TextView emptyList;
	@Bind(R.id.list_view)
	ListView listView;
	@Bind(R.id.header_for_refresh_content)
	PtrClassicFrameLayout headerForRefreshContent;
	@Bind(R.id.header_for_refresh_list_view)
	PtrClassicFrameLayout headerForRefreshListView;

	private RadioStationAdapter radioStationAdapter;
	private List<RadioStation> radioStations;
	private JSONParser jsonParser;
	private AppUtils appUtils;
	private LocationData locationData;
	private MediaController mediaController;
	private int currPosition, prevPosition;
	private String currPage, language;
	private boolean filledAdapter, requestFinished;
	private ImageButton addChannelFromListView;
	private Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is inflated, bound and registered only once per fragment instance; when the
		// view is recreated the cached one is returned, so observers are not registered twice.
		if (view == null) {

			view = inflater.inflate(R.layout.fragment_my_records, container, false);
			ButterKnife.bind(this, view);
			Log.d("pcradio", "onCreate on MyRecords");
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
		handler.removeCallbacks(runnable);
		ButterKnife.unbind(this);
		Log.d("pcradio", "ON DESTROY MY RECORDS");
		// Drops the JSON parser registration made under key 10 in registerObservers.
		jsonParser.removeMyRecordsChangedCallback((short) 10);
		mediaController.removeObserverFromMediaUpdate((short) 10);
	}

	/**
	 * SET AS NULL ACTIVITY
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		// Later callbacks check activity for null, so they do nothing once the fragment is
		// detached.
		activity = null;
	}

	/**
	 * after PAGE at VIEWPAGER was selected this method will update records if its needed
	 */
	@Override
	public void pageSelected() {

		Log.d("pcradio", "update MyRecords page");
		// check is page now context loaded and update requested
		if (activity != null && (!filledAdapter || !requestFinished)) {

			// Removing first means repeated selections within one second collapse into a single
			// run.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 1000);
		}

	}

	private final Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Log.d("pcradio", "handler MY RECORDS = " + appUtils.getSelectedPage());
			// The adapter is built only when the selected page equals 5, the request has finished
			// and a list exists; filledAdapter keeps it from being built twice.
			if (appUtils.getSelectedPage() == 5 && requestFinished) {
				if (!filledAdapter && radioStations != null) {
					radioStationAdapter = new RadioStationAdapter(radioStations, activity, listView, (short) 10);
					listView.setAdapter(radioStationAdapter);
					filledAdapter = true;
					detectListIsEmpty();
				}
			}
		}
	};

	private int changeStreamValue(String streamValue) {

		return findIdInArray(streamValue);
	}

	/**
	 * CHECK CURRENT PLAYED ITEM IS IN THE LIST
	 */
	private void checkSongsArray() {

		if (mediaController != null && radioStations != null) {
			// Skipped when the controller state is 1.
			if (mediaController.getState() != 1) {
				String streamApp = mediaController.getAudioStream();

				// indexOf depends on RadioStation.equals, so this probe holding only the stream is
				// found only if equals compares streams.
				RadioStation radioStation = new RadioStation();
				radioStation.setStream(streamApp);
				int pos = radioStations.indexOf(radioStation);
				if (pos != -1) {
					swapSongValues(pos);
				}
			}
		}
	}

	/**
	 * FIND STREAM IN THE ARRAY
	 *
	 * @param stream
	 * @return 1 if found, 0 if not found, -1 if there is no list
	 */
	private int findIdInArray(String stream) {

		// check radio stations is not null
		if (radioStations != null) {

			// Linear scan returning 1 on the first matching stream.
			for (int i = 0; i < radioStations.size(); i++) {
				if (radioStations.get(i).getStream().equals(stream)) {
					return 1;
				}
			}
			return 0;
		}
		return -1;
	}

	/**
	 * DETECT THAT LISTVIEW IS EMPTY OR NOT
	 */
	private void detectListIsEmpty() {

		if (activity != null) {

			// Three states: a non-empty list shows the list layout, an empty list shows the empty
			// text, and a null list keeps the progress visible and shows the request error.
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
	 * parse records and fill the list view
	 */
	private void fillListView() {

		// check not null
		if (headerForRefreshContent != null && headerForRefreshListView != null) {

			// Set before parsing, so a parse that returns null still counts as a finished request.
			requestFinished = true;
			radioStations = jsonParser.parseJSONToModelsArray((short) 13);


			if (radioStations == null) {
				stopRefreshing();
				detectListIsEmpty();
			} else {

				Log.d("pcradio", "MyRecords = " + radioStations.size());

				// Each fill replaces the adapter with a new one over the freshly parsed list.
				radioStationAdapter = new RadioStationAdapter(radioStations, activity, listView, (short) 10);
				listView.setAdapter(radioStationAdapter);
				filledAdapter = true;
				stopRefreshing();
				detectListIsEmpty();

			}
		}

	}


	/**
	 * INIT OBJs
	 */
	private void initObjects() {
		locationData = LocationData.getInstance();
		appUtils = AppUtils.getInstance();
		mediaController = MediaController.getInstance();
		jsonParser = JSONParser.getInstance();
	}

	/**
	 * INIT UI
	 */
	private void initUI() {

		headerForRefreshListView.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts only when the list itself can be pulled down, so scrolling inside
				// the list does not trigger a refresh.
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
				// The content layout has no scrolling child, so a pull is always allowed.
				return true;
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Hidden so the spinner does not show alongside the refresh header.
				progress.setVisibility(View.GONE);
				makeRequest();

			}
		});

		headerForRefreshContent.setLastUpdateTimeRelateObject(this);
		// how to change the resistance of dragging
		headerForRefreshContent.setResistance(1.7f);
		// this is value to change the pull down distance, maybe you do not need this
		headerForRefreshContent.setRatioOfHeaderHeightToRefresh(1.2f);
		// change the animation duration of items comeback to the initiative position
		headerForRefreshContent.setDurationToClose(200);
		// change the animation duration of header buck to the top of screen
		headerForRefreshContent.setDurationToCloseHeader(1000);
		// force refresh mode
		headerForRefreshContent.setPullToRefresh(true);
		// keep the header visible while refreshing
		headerForRefreshContent.setKeepHeaderWhenRefresh(true);

		headerForRefreshListView.setLastUpdateTimeRelateObject(this);
		// how to change the resistance of dragging
		headerForRefreshListView.setResistance(1.7f);
		// this is value to change the pull down distance, maybe you do not need this
		headerForRefreshListView.setRatioOfHeaderHeightToRefresh(1.2f);
		// change the animation duration of items comeback to the initiative position
		headerForRefreshListView.setDurationToClose(200);
		// change the animation duration of header buck to the top of screen
		headerForRefreshListView.setDurationToCloseHeader(1000);
		// force refresh mode
		headerForRefreshListView.setPullToRefresh(true);
		// keep the header visible while refreshing
		headerForRefreshListView.setKeepHeaderWhenRefresh(true);

		// Runs last because it needs the refresh layouts and their handlers already configured.
		showProgress();
	}

	/**
	 * INIT VARIABLES
	 */
	private void initVariables() {
		currPage = "1";
		// -1 means no current item, the same value indexOf returns when nothing matches.
		currPosition = -1;
		prevPosition = -1;
		language = locationData.getLanguage();

	}

	public static MyRecordsPageFragment newInstance() {

		return new MyRecordsPageFragment();
	}

	/**
	 * REGISTER FRAGMENT AS OBSERVER TO UPDATE AFTER MEDIA INFO REFRESH AND PAGE WAS SELECTED
	 */
	private void registerObservers() {

		// register as observer for record removal and media updates
		mediaController.registerRemoveFromMyRecordsCallback((short) 14, this);
		mediaController.registerObserverForMediaUpdate((short) 10, this);

		// register as observer to update when PAGE was selected
		mediaController.registerObserverForSelectPage((short) 10, this);

		jsonParser.registerMyRecordsChangedCallback((short) 10, this);
	}

	/**
	 * SHOW PROGRESS AND MAKE REQUEST
	 */
	private void showProgress() {
		headerForRefreshListView.setVisibility(View.INVISIBLE);
		headerForRefreshContent.setVisibility(View.VISIBLE);
		emptyList.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		makeRequest();
	}


	/**
	 * Created with no Looper argument, so messages run on the thread that constructs the fragment,
	 * which must have a Looper.
	 */
	Handler makeRequestDelay = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			fillListView();

		}
	};

	/**
	 * FILL THE LIST AFTER A SHORT DELAY
	 */
	private void makeRequest() {

		// Each call queues its own message; two calls within 500 ms lead to two fills.
		makeRequestDelay.sendEmptyMessageDelayed(0, 500);
	}


	/**
	 * SWAP VALUES WITH POSITION FOR COMPARE AFTER REFRESH
	 *
	 * @param position
	 */

	private void swapSongValues(int position) {
		// Example: with currPosition 3, swapSongValues(7) leaves prevPosition 3 and currPosition
		// 7.
		prevPosition = currPosition;
		currPosition = position;
	}

	/**
	 * UPDATE ITEM AT CERTAIN POS
	 *
	 * @param position
	 * @param isVisible
	 */
	private void updateItem(int position, boolean isVisible) {
		appUtils.changeViewBackgroundAtIndexTo(position, listView, isVisible);
	}

	/**
	 * change if media was update
	 */
	@Override
	public void updateMedia(RadioStation radioStation, short typeOfUpdate, short informationType) {

		if (radioStations != null) {
			if (headerForRefreshContent != null && headerForRefreshListView != null) {

				// check playing and paused pos update colors
				if (radioStations.size() > 0) {
					if (listView != null) {
						// Only redraws the visible rows; the data behind the adapter is unchanged.
						listView.invalidateViews();
					}
				}
			}
		}

	}

	@Override
	public void updateRecordsList(List<RadioStation> radioStationsParsed) {

		if (activity != null) {
			// Keeps the parsed list itself, so later removals act on the same list the adapter
			// shows.
			this.radioStations = radioStationsParsed;
			// update data for ArrayList and notify ListView
			if (radioStationAdapter == null) {
				radioStationAdapter = new RadioStationAdapter(this.radioStations, activity, listView, (short) 10);
				listView.setAdapter(radioStationAdapter);
			} else {
				radioStationAdapter.refreshContent(this.radioStations);
			}
			detectListIsEmpty();
		}
	}

	private void stopRefreshing() {

		// refreshComplete is called only on a layout that is refreshing.
		if (headerForRefreshListView.isRefreshing()) {
			headerForRefreshListView.refreshComplete();
		}
		if (headerForRefreshContent.isRefreshing()) {
			headerForRefreshContent.refreshComplete();
		}

	}

	@Override
	public void removeFromMyRecords(View v, RadioStation radioStation) {

		if (activity != null) {
			if (radioStations != null) {
				// Matches by equals; a station that is not in the list leaves it unchanged.
				int index = radioStations.indexOf(radioStation);
				if (index != -1) {
					radioStations.remove(index);
				}

				// The adapter is updated only after a fill has happened.
				if (radioStationAdapter == null && filledAdapter) {
					radioStationAdapter = new RadioStationAdapter(radioStations, activity, listView, (short) 4);
					listView.setAdapter(radioStationAdapter);
					filledAdapter = true;
				} else if (filledAdapter) {
					radioStationAdapter.refreshContent(this.radioStations);
				}

			}
		}
	}
}

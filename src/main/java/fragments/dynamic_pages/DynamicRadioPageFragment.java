/*
 * A pager page that lists radio stations for one genre or subgenre id and highlights the station
 * the media controller is playing. It gets its id, position and flags from arguments. onCreateView
 * builds the view once, registers with the media controller under a tag derived from the position,
 * and starts a load when the update flag is set. Every load goes through makeRequest, whose
 * delayed message reads the user's country and city ids and queries the database client. onResult
 * moves to the main thread, rebuilds the adapter and switches between the list layout and the
 * empty-state layout.
 */
package fragments.dynamic_pages;

import adapters.RadioStationAdapter;

import android.app.Activity;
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
import android.widget.TextView;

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
import interfaces.callbacks.data_base.ReadStationsDataBaseCallback;

import java.util.ArrayList;
import java.util.List;

import media.MediaController;

import requests.DataBaseClient;

import utils.AppUtils;
import utils.LocationData;
import utils.StoreUserData;

public class DynamicRadioPageFragment extends Fragment implements SelectPageCallback, UpdateRadioStationsCallback, ReadStationsDataBaseCallback
{
	
	@Bind(R.id.empty_list) TextView emptyList;
	
	@Bind(R.id.progress) ProgressBar progress;
	
	@Bind(R.id.list_view) ListView listView;
	
	@Bind(R.id.header_for_refresh_list_view) PtrClassicFrameLayout headerForRefreshListView;
	
	@Bind(R.id.header_for_refresh_content) PtrClassicFrameLayout headerForRefreshContent;
	
	private MediaController mediaController;
	
	private LocationData locationData;
	
	private AppUtils appUtils;
	
	private StoreUserData storeUserData;
	
	private View view, footer;
	
	private Activity activity;
	
	/**
	 * prevPosition and currPosition are list indexes of the previously and currently playing
	 * station, with -1 for none. currPage, maxPages and preLast drive the scroll counter.
	 * currPageNumber is the offset passed to the database read.
	 */
	private int pagePosition, prevPosition, currPosition, currPage, currPageNumber, maxPages, preLast;
	
	/**
	 * isRequestFinished turns true once a result list arrives; while it is false, pageSelected
	 * starts a new load.
	 */
	private boolean update, isRequestFinished, isGenres;
	
	private String modelId, countryIdForRequest, cityIdForRequest;
	
	private RadioStationAdapter radioStationAdapter;
	
	private List<RadioStation> radioStations;
	
	/**
	 * Key for the media controller registrations: 2400 plus the page position, so page 3 uses
	 * 2403.
	 */
	private short tag;
	
	/**
	 * Built without a looper, this handler is bound to the looper of the thread that creates the
	 * fragment. Its message runs the actual query after the delay set in makeRequest.
	 */
	Handler makeRequestDelay = new Handler()
	{
		@Override
		public void handleMessage(final Message msg)
		{
			super.handleMessage(msg);
			Log.d("pcradio", "genreId = " + modelId);
			String countryForRequest = storeUserData.getCountryForRequest();
			String cityForRequest = storeUserData.getCityForRequest();
			countryIdForRequest = storeUserData.getCountryIdForRequest();
			cityIdForRequest = storeUserData.getCityIdForRequest();
			Log.e("pcradio", "COUNTRY FOR REQUEST = " + countryForRequest);
			Log.e("pcradio", "CITY FOR REQUEST = " + cityForRequest);
			// getProperTypeResult fills the genre argument (type 2) or the subgenre argument (type
			// 91) with modelId, depending on isGenres, and gives the other an empty string. This
			// fragment is passed as the result callback.
			DataBaseClient.get().readRadioStationsByGenreSubgenre(countryIdForRequest, cityIdForRequest, getProperTypeResult((short) 2), getProperTypeResult((short) 91), currPageNumber, DynamicRadioPageFragment.this);
		}
	};
	
	View createFooter()
	{
		return activity.getLayoutInflater().inflate(R.layout.pagination_footer, null);
	}
	
	/**
	 * The values travel in the argument Bundle so they survive the system re-creating the
	 * fragment; the keys must match those read in onCreate.
	 */
	public static DynamicRadioPageFragment newInstance(String id, int pagePosition, boolean update, boolean isGenre)
	{
		DynamicRadioPageFragment dynamicRadioPageFragment = new DynamicRadioPageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("model_id", id);
		bundle.putInt("model_position", pagePosition);
		bundle.putBoolean("model_for_update", update);
		bundle.putBoolean("model_type", isGenre);
		dynamicRadioPageFragment.setArguments(bundle);
		return dynamicRadioPageFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			modelId = getArguments().getString("model_id");
			pagePosition = getArguments().getInt("model_position");
			update = getArguments().getBoolean("model_for_update");
			isGenres = getArguments().getBoolean("model_type");
		}
	}
	
	@Override
	public void onAttach(final Activity activity)
	{
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view is cached across onCreateView calls, so binding, initialization and
		// observer registration happen only once per fragment instance.
		if (this.view == null)
		{
			this.view = inflater.inflate(R.layout.fragment_dynamic_radio_page, container, false);
			ButterKnife.bind(this, this.view);
			Log.d("pcradio", "onCreate on Page - id - = " + modelId);
			initObjects();
			initVariables();
			initUI();
			registerObservers();
			if (update)
			{
				showProgress();
			}
		}
		return view;
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		cancelRequest();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// mediaController stays null if the view was never created; the same tag as in
		// registerObservers removes this page's media observer.
		if (this.mediaController != null)
			this.mediaController.removeObserverFromMediaUpdate(tag);
	}
	
	/**
	 * Of the results, only mainStations is shown. Work is posted to the main looper because the
	 * views are touched inside the callback.
	 */
	@Override
	public void onResult(final List<RadioStation> mainStations, final List<RadioStation> otherStations, final int pageNumber, final int maxPages)
	{
		if (activity != null)
		{
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				public void run()
				{
					// Copies the results into a new list owned by this page; the adapter and the
					// indexOf lookups use this copy.
					radioStations = new ArrayList<RadioStation>(mainStations);
					if (radioStations != null)
					{
						isRequestFinished = true;
						if (radioStations.size() > 0)
						{
							radioStationAdapter = new RadioStationAdapter(radioStations, activity, listView, (short) 17643);
							listView.setAdapter(radioStationAdapter);
							// Only the page currently selected restores its highlight here; other
							// pages do it when pageSelected fires.
							if (appUtils.getSelectedPage() == pagePosition)
							{
								checkSongsArray();
							}
						}
					}
					else
					{
						isRequestFinished = false;
					}
					// Ends any running pull animation and then picks which layout is visible for
					// the new list.
					stopRefreshing();
					detectListIsEmpty();
				}
			});
		}
	}
	
	@Override
	public void onWaiting(){}
	
	@Override
	public void onError(Throwable e)
	{
		if (activity != null)
		{
			// Leaves the list unchanged but clears the finished flag, so the next pageSelected
			// loads again.
			isRequestFinished = false;
			stopRefreshing();
			detectListIsEmpty();
		}

	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		cancelRequest();
		// With activity null, later database and media callbacks become no-ops.
		activity = null;
	}
	
	private void addToListViewAfterPagination()
	{
		String countryForRequest = storeUserData.getCountryForRequest();
		String cityForRequest = storeUserData.getCityForRequest();
		countryIdForRequest = storeUserData.getCountryIdForRequest();
		cityIdForRequest = storeUserData.getCityIdForRequest();
		Log.e("pcradio", "COUNTRY FOR REQUEST = " + countryForRequest);
		Log.e("pcradio", "CITY FOR REQUEST = " + cityForRequest);
		// The offset grows by 20 per call; makeRequest resets it to 0.
		currPageNumber += 20;
	}
	
	private void cancelRequest()
	{
	}
	
	/**
	 * Probes with a RadioStation that has only its stream set, so indexOf finds a row only if
	 * RadioStation equality matches on the stream. The check is skipped when the controller state
	 * is 1.
	 */
	private void checkSongsArray()
	{
		if (this.mediaController != null)
		{
			if (radioStations != null)
			{
				if (this.mediaController.getState() != 1)
				{
					RadioStation stationToSearch = new RadioStation();
					stationToSearch.setStream(this.mediaController.getAudioStream());
					int stationIndex = radioStations.indexOf(stationToSearch);
					if (stationIndex != -1)
					{
						swapSongValues(stationIndex);
					}
				}
			}
		}
	}
	
	/**
	 * Three outcomes: a non-empty list shows the list layout; an empty list shows the content
	 * layout with the empty text; a null list (nothing loaded yet) shows the content layout with
	 * the spinner. Both layouts are pull-to-refresh frames, so a pull works over the list and over
	 * the empty view.
	 */
	private void detectListIsEmpty()
	{
		if (activity != null)
		{
			if (radioStations != null)
			{
				if (radioStations.size() > 0)
				{
					headerForRefreshListView.setVisibility(View.VISIBLE);
					headerForRefreshContent.setVisibility(View.INVISIBLE);
				}
				else
				{
					headerForRefreshListView.setVisibility(View.INVISIBLE);
					headerForRefreshContent.setVisibility(View.VISIBLE);
					emptyList.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
				}
			}
			else
			{
				headerForRefreshListView.setVisibility(View.INVISIBLE);
				headerForRefreshContent.setVisibility(View.VISIBLE);
				emptyList.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * With isGenres true, type 2 gives modelId and type 91 gives ""; with isGenres false it is the
	 * reverse.
	 */
	private String getProperTypeResult(short type)
	{
		if (type == 2 && isGenres)
		{
			return modelId;
		}
		else if (type == 91 && !isGenres)
		{
			return modelId;
		}
		return "";
	}
	
	private void initObjects()
	{
		this.locationData = LocationData.getInstance();
		this.appUtils = AppUtils.getInstance();
		this.mediaController = MediaController.getInstance();
		this.storeUserData = StoreUserData.getInstance();
	}
	
	private void initUI()
	{
		this.footer = createFooter();
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i){}
			
			// When the last visible row reaches the total, currPage goes up once for each distinct
			// lastItem. For 20 rows with 15 first and 5 visible, lastItem is 20, and preLast set
			// to 20 stops repeat callbacks at the bottom from counting again. makeRequest resets
			// preLast to -1.
			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount)
			{
				if (radioStations != null && maxPages > currPage)
				{
					final int lastItem = firstVisibleItem + visibleItemCount;
					if (lastItem == totalItemCount)
					{
						if (preLast != lastItem) // to avoid multiple calls for last item
						{
							if (currPage <= maxPages) // check maximum end of pagination
							{
								currPage++;
								preLast = lastItem;
							}
						}
					}
				}
				else
				{
					if (listView != null)
					{
					}
				}
			}
		});
		
		this.headerForRefreshListView.setPtrHandler(new PtrHandler()
		{
			@Override
			public boolean checkCanDoRefresh(final PtrFrameLayout ptrFrameLayout, final View view, final View view2)
			{
				// A pull is allowed only when listView is scrolled to the top; listView is checked
				// instead of the content view the library passes in.
				return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, view2);
			}
			
			@Override
			public void onRefreshBegin(final PtrFrameLayout ptrFrameLayout)
			{
				makeRequest();
			}
		});
		
		this.headerForRefreshContent.setPtrHandler(new PtrHandler()
		{
			@Override
			public boolean checkCanDoRefresh(final PtrFrameLayout ptrFrameLayout, final View view, final View view2)
			{
				// The empty or spinner layout has nothing to scroll, so a pull is always allowed
				// there.
				return true;
			}
			
			@Override
			public void onRefreshBegin(final PtrFrameLayout ptrFrameLayout)
			{
				makeRequest();
			}
		});
		
		// The same settings follow for both frames: the pull resists by a factor of 1.7, a refresh
		// triggers at 1.2 times the header height, and the closing durations are in milliseconds.
		// The last-update time is stored keyed to this fragment.
		this.headerForRefreshContent.setLastUpdateTimeRelateObject(this);
		this.headerForRefreshContent.setResistance(1.7f);
		this.headerForRefreshContent.setRatioOfHeaderHeightToRefresh(1.2f);
		this.headerForRefreshContent.setDurationToClose(200);
		this.headerForRefreshContent.setDurationToCloseHeader(1000);
		this.headerForRefreshContent.setPullToRefresh(true);
		this.headerForRefreshContent.setKeepHeaderWhenRefresh(true);
		
		this.headerForRefreshListView.setLastUpdateTimeRelateObject(this);
		this.headerForRefreshListView.setResistance(1.7f);
		this.headerForRefreshListView.setRatioOfHeaderHeightToRefresh(1.2f);
		this.headerForRefreshListView.setDurationToClose(200);
		this.headerForRefreshListView.setDurationToCloseHeader(1000);
		this.headerForRefreshListView.setPullToRefresh(true);
		this.headerForRefreshListView.setKeepHeaderWhenRefresh(true);
	}
	
	private void initVariables()
	{
		this.currPage = 1;
		this.currPageNumber = 0;
		this.currPosition = -1;
		this.prevPosition = -1;
		// Positions of -1 mean no row is highlighted when the page starts.
		this.tag = (short) (2400 + pagePosition);
	}
	
	/**
	 * Resets paging to the first page and posts message 0 after 500 ms. Each call posts its own
	 * message, so two pulls within that window send two queries.
	 */
	private void makeRequest()
	{
		currPage = 1;
		preLast = -1;
		currPageNumber = 0;
		cancelRequest();
		makeRequestDelay.sendEmptyMessageDelayed(0, 500);
	}
	
	private void registerObservers()
	{
		// Both registrations use the same tag, which makes this page both a media observer and a
		// page-selection observer.
		mediaController.registerObserverForMediaUpdate(tag, this);
		mediaController.registerObserverForSelectPage(tag, this);
	}
	
	/**
	 * detectListIsEmpty sets the layouts from the current list first; the spinner is then forced
	 * on and the empty text off whatever the list holds, before loading.
	 */
	private void showProgress()
	{
		detectListIsEmpty();
		emptyList.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		makeRequest();
	}
	
	private void stopRefreshing()
	{
		// headerForRefreshContent being non-null shows the views are still bound; both frames are
		// bound and unbound together. Only a frame that is actually refreshing is completed.
		if (headerForRefreshContent != null)
		{
			if (headerForRefreshListView.isRefreshing())
			{
				headerForRefreshListView.refreshComplete();
			}
			if (headerForRefreshContent.isRefreshing())
			{
				headerForRefreshContent.refreshComplete();
			}
		}
	}
	
	private void swapSongValues(int indexOfSong)
	{
		// Shifts current to previous: with prev -1, curr 4 and a new index 7, the result is prev 4
		// and curr 7.
		this.prevPosition = currPosition;
		this.currPosition = indexOfSong;
	}
	
	private void updateItem(int indexOfItem, boolean contains)
	{
		appUtils.changeViewBackgroundAtIndexTo(indexOfItem, listView, contains);
	}
	
	@Override
	public void pageSelected()
	{
		if (activity != null)
		{
			Log.d("pcradio", "dynamic page selected = " + pagePosition + " request finished = " + isRequestFinished);
			if (!isRequestFinished)
			{
				showProgress();
			}
			
			// The highlight check runs 1000 ms after selection, on the looper of the calling
			// thread.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					checkSongsArray();
				}
			}, 1000L);
		}
	}
	
	@Override
	public void updateMedia(RadioStation resendStation, short state, short who)
	{
		if (activity != null)
		{
			if (radioStations != null)
			{
				if (radioStations.size() > 0)
				{
					swapSongValues(this.radioStations.indexOf(resendStation));
					
					Log.e("pcradio", " ------ UPDATE MEDIA STATE DYNAMIC PAGE ( " + this.pagePosition + " ) ------ ");
					Log.e("pcradio", " RECEIVE STREAM = " + resendStation.getStream());
					Log.e("pcradio", " CURR POSITION = " + currPosition);
					Log.e("pcradio", " PREV POSITION = " + prevPosition);
					if (prevPosition == currPosition)
					{
						if (state == 2)
						{
							updateItem(currPosition, true);
						}
						else
						{
							updateItem(currPosition, false);
						}
					}
					else
					{
						updateItem(prevPosition, false);
						updateItem(currPosition, true);
					}
				}
			}
		}
	}
}

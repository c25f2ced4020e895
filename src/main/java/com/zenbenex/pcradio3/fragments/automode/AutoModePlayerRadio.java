/*
 * Drives a cover-flow radio player screen. A presenter pages channel data into a RadioListAdapter,
 * which it hands back through setPageProvider. Radio and recorder helpers are created in onStart
 * and unregistered in onStop, and report playback status, stream titles, channel info and
 * recording state through the listener callbacks. Those callbacks update shared fields
 * (playbackStatus, currentRadioId, coverPath, recording) that the play, record and favorite click
 * handlers read. A cover selection is debounced before it becomes selectedItem, which play and
 * favorite act on. Subclasses supply the provider id, the title and which list changes clear the
 * list.
 */
package com.zenbenex.pcradio3.fragments.automode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbenex.filteredview.CheckableImageView;
import com.zenbenex.pcradio3.PCRadioApp;
import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.activities.ActivationProvider;
import com.zenbenex.pcradio3.activities.MessageProvider;
import com.zenbenex.pcradio3.adapters.helpers.AppBitmapLoader;
import com.zenbenex.pcradio3.adapters.helpers.AutomodeViewHelper;
import com.zenbenex.pcradio3.appimpl.AppChannelRepository;
import com.zenbenex.pcradio3.appimpl.RadioListPresenter;
import com.zenbenex.pcradio3.service.helpers.AppBillledRadioHelper;
import com.zenbenex.pcradio3.service.helpers.AppRecorderHelper;
import com.zenbenex.radio.adapters.PageLoadingStateListener;
import com.zenbenex.radio.adapters.PagedAdapter;
import com.zenbenex.radio.domain.DataModel.ChannelData;
import com.zenbenex.radio.domain.DbChannel;
import com.zenbenex.radio.pageloading.PageDataCache;
import com.zenbenex.radio.pageloading.PageDataProvider;
import com.zenbenex.radio.pageloading.PageLoadListener;
import com.zenbenex.radio.pageloading.baseimpl.PageInitData;
import com.zenbenex.radio.pageloading.baseimpl.PageManager;
import com.zenbenex.radio.service.handlers.ChannelHandler;
import com.zenbenex.radio.service.helpers.AppRadioHelper;
import com.zenbenex.radiostreaming.handlers.MediaData;
import com.zenbenex.radiostreaming.handlers.RadioPlayerHandler;
import com.zenbenex.radiostreaming.handlers.RadioStreamData;
import com.zenbenex.radiostreaming.helper.RadioHelper;
import com.zenbenex.radiostreaming.helper.RecorderHelper;

import java.util.List;

public abstract class AutoModePlayerRadio extends AutoModePlayerBase implements
	RadioListPresenter.RadioListView,
	PageInitData,
	AppRadioHelper.ChannelEventsListener,
	RecorderHelper.RecorderEventListener
{

	/**
	 * Bound to the looper of the thread that constructs the fragment and used only to debounce
	 * cover selection.
	 */
	private Handler handler = new Handler();
	private AutoModePlayerRadio.RadioListAdapter adapter;
	private RadioListPresenter presenter;
	private AppRadioHelper radioHelper;
	/**
	 * Null until the first status report; onPlayClick treats null like STOP.
	 */
	private RadioPlayerHandler.RadioPlaybackStatus playbackStatus;
	/**
	 * Id of the channel whose cover was last requested, or -1 when none is. onChannelInfo skips
	 * reloading while the id is unchanged, and STOP resets it so the next channel info loads the
	 * cover again.
	 */
	private int currentRadioId = -1;
	/**
	 * Position requested through selectItem, or -1; onAdapterSetted applies it again once an
	 * adapter exists.
	 */
	private int pendingSelection = -1;

	private TextView emptyText;
	private CheckableImageView playButton;
	private CheckableImageView recordButton;
	private CheckableImageView favoriteButton;
	private AppBitmapLoader coverLoader;
	private AppChannelRepository channelRepository;
	private AppRecorderHelper recorderHelper;

	/**
	 * Last state reported by the recorder; it decides whether a record click starts or stops
	 * recording.
	 */
	private boolean recording;

	/**
	 * Path of the loaded cover, passed to startRecord; null while a new cover loads or after a
	 * load fails.
	 */
	public String coverPath;
	/**
	 * Channel that the play and favorite buttons act on; set only when the selection debounce
	 * fires and cleared on every start.
	 */
	public DbChannel<ChannelData> selectedItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_player_base, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		emptyText = (TextView) view.findViewById(R.id.text);
		emptyText = (TextView) view.findViewById(R.id.text);
		emptyText.setText(null);

		playButton = (CheckableImageView) view.findViewById(R.id.btn_play);
		recordButton = (CheckableImageView) view.findViewById(R.id.btn_record);
		favoriteButton = (CheckableImageView) view.findViewById(R.id.btn_favourite);

		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPlayClick();
			}
		});
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRecordClick();
			}
		});
		favoriteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFavoriteClick();
			}
		});

		// Author and track stay blank until onRadioInfo delivers a title.
		setAuthor(null);
		setTrack(null);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		AppChannelRepository channelRepository = AppChannelRepository.getInstance(getActivity().getApplicationContext());
		PageManager pageManager = PCRadioApp.getInstance().getPageManager();
		PageDataCache<DbChannel<ChannelData>> pageCache = PCRadioApp.getInstance().getPageDataCache();

		// This fragment is passed both as the RadioListView and as the PageInitData, so the
		// presenter calls back into it for list results and page setup.
		presenter = new RadioListPresenter(activity,
										   this,
										   pageManager,
										   channelRepository,
										   this,
										   pageCache,
										   getInitialPage(),
										   getPageProviderId());
		presenter.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Selection and current id are reset on every start, so nothing is selected until a
		// debounced cover or selectItem sets it, and -1 makes the next channel info load the
		// cover.
		selectedItem = null;
		pendingSelection = -1;
		setCurrentRadioId(-1);

		FragmentActivity activity = getActivity();
		channelRepository = AppChannelRepository.getInstance(getActivity().getApplicationContext());

		// Both helpers are rebuilt on each start because onStop unregisters them; the four
		// requests ask for the current radio, playback, channel and recorder state.
		radioHelper = new AppBillledRadioHelper(activity, this);
		recorderHelper = new AppRecorderHelper(activity, this);

		radioHelper.requestRadioInfo();
		radioHelper.requestPlaybackStatus();
		radioHelper.requestChannelInfo();
		recorderHelper.requestRecorderStatus();

		presenter.onStart();
	}

	@Override
	public boolean needItemSelecting() {
		return true;
	}

	@Override
	public void selectItem(int itemPosition) {
		// Stored as well as applied, so the position survives until the adapter is set.
		pendingSelection = itemPosition;
		setItemSelected(pendingSelection);
	}

	private int getInitialPage() {
		return 0;
	}

	@Override
	public void onStop() {
		super.onStop();

		// Releases what onStart created: the cover request, both helpers and the presenter are
		// rebuilt on the next start.
		cancelCoverLoading();
		radioHelper.unregister();
		recorderHelper.unregister();
		presenter.onStop();
	}

	public void reset() {
		presenter.reset(false);
	}

	@Override
	public void showEmptyLoadResult() {
		setEmptyText(getResources().getString(R.string.empty_items_list));
	}

	@Override
	public void showNotEmptyLoadResult() {
	}

	@Override
	public void showStartLoading() {

	}

	@Override
	public void onChannelPlay() {
		checkMessage2();
	}

	@Override
	public void onChannelPlay(int channelId) {
		// Marks the channel as played in the repository.
		channelRepository.setPlayed(channelId);
	}

	public void onRecordClick() {

		// Recording needs an activated app. The button is marked selected until onRecordigStatus
		// clears it, and the recording flag picks start or stop.
		if (checkActivated()) {
			recordButton.setSelected(true);

			if (!recording) {
				recorderHelper.startRecord(coverPath);
			} else {
				recorderHelper.stopRecord();
			}
		}
	}

	/**
	 * Returns false without showing any error when the host activity is not an ActivationProvider.
	 */
	private boolean checkActivated() {
		boolean result = false;

		FragmentActivity activity = getActivity();
		if (activity instanceof ActivationProvider) {
			result = ((ActivationProvider) activity).isActivated();

			if (!result) {
				((ActivationProvider) activity).showActivationError();
			}
		}

		return result;
	}

	public void onFavoriteClick() {
		// A channel id of -1 means nothing is selected yet, so the click does nothing. Otherwise
		// the favorite state toggles, and the button changes only if the presenter reports
		// success.
		int channelId = -1;

		if (selectedItem != null) {
			channelId = selectedItem.dbData.id;
		}

		if (channelId != -1) {
			boolean setFavorite = !presenter.isChannelFavorite(channelId);
			if (presenter.setChannelFavorite(channelId, setFavorite)) {
				favoriteButton.setChecked(setFavorite);
			}
		}
	}

	private void updateFavorite(int channelId) {
		// favoriteButton is null until onViewCreated runs, and the debounced runnable can fire
		// before that.
		if (favoriteButton != null) {
			boolean isFavorite = presenter.isChannelFavorite(channelId);
			favoriteButton.setChecked(isFavorite);
		}
	}

	public void onPlayClick() {
		if (selectedItem != null) {
			// The selected state marks the button as busy until a status report clears it.
			playButton.setSelected(true);
		}

		// PLAY and STARTING stop playback. STOP and PAUSE start the selected channel. Any other
		// status stops playback. No status received yet starts the selected channel, as STOP does.
		if (playbackStatus == null) {
			playSelectedChannel();
			return;
		}
		switch (playbackStatus) {
			case PLAYBACK_STATUS_PLAY:
			case PLAYBACK_STATUS_STARTING:
				radioHelper.stopPlayback();
				break;
			case PLAYBACK_STATUS_STOP:
			case PLAYBACK_STATUS_PAUSE:
				playSelectedChannel();
				break;
			default:
				radioHelper.stopPlayback();
				break;
		}
	}

	private void playSelectedChannel() {
		if (selectedItem != null) {
			presenter.playChannel(selectedItem);
		}
	}

	private void checkMessage2() {
		FragmentActivity activity = getActivity();
		if (activity instanceof MessageProvider) {
			((MessageProvider) activity).checkMessage();
		}
	}

	public void setCurrentRadioId(int radioId) {
		this.currentRadioId = radioId;
	}

	public int getCurrentRadioId() {
		return currentRadioId;
	}

	/**
	 * Stores the status for onPlayClick and maps it onto the button. PLAY checks it, STOP unchecks
	 * it and clears currentRadioId, PAUSE only clears the busy mark, and any other status,
	 * STARTING included, leaves the button as it is.
	 */
	protected void onPlaybackStatusReceive(RadioPlayerHandler.RadioPlaybackStatus status) {
		playbackStatus = status;

		if (playButton != null) {
			switch (status) {
				case PLAYBACK_STATUS_PLAY:
					playButton.setSelected(false);
					playButton.setChecked(true);
					break;
				case PLAYBACK_STATUS_PAUSE:
					playButton.setSelected(false);
					break;
				case PLAYBACK_STATUS_STOP:
					playButton.setSelected(false);
					playButton.setChecked(false);
					setCurrentRadioId(-1);
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onAdapterSetted() {
		// Re-applies a selection that selectItem made before the adapter existed.
		if (pendingSelection != -1) {
			setItemSelected(pendingSelection);
		}
	}

	@Override
	protected void onCoverItemClick(int position, long id) {
		presenter.playChannelItem(position);
	}

	@Override
	protected void onCoverItemSelected(final int position, long id) {
		// The bound check drops positions past the items loaded so far.
		if (adapter != null
			&& position < adapter.getCount())
		{
			final DbChannel<ChannelData> item = (DbChannel<ChannelData>) adapter.getItem(position);

			// debounce fast scrolling through the covers
			handler.removeCallbacksAndMessages(null);
			// Each new selection cancels the one still pending, so only a cover left in place for
			// 200 ms becomes selectedItem. For example, scrolling past five covers 100 ms apart
			// selects only the last one.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					selectedItem = item;
					updateFavorite(item.dbData.id);
				}
			}, 200L);
		}
	}

	@Override
	protected PagedAdapter<?> getAdapter() {
		return adapter;
	}

	@Override
	public void onRadioError(Throwable e) {
	}

	@Override
	public void onPlaybackData(RadioPlayerHandler.RadioPlaybackData data) {

	}

	@Override
	public void onRadioInfo(RadioStreamData data, String title) {
		// The first part of the split title is shown as the author and the second as the track.
		String[] splitted = RadioHelper.splitTitle(title);
		setAuthor(splitted[0]);
		setTrack(splitted[1]);
	}

	@Override
	public void onPlaybackStatus(RadioPlayerHandler.RadioPlaybackStatus status) {
		onPlaybackStatusReceive(status);
	}

	@Override
	public void onChannelInfo(ChannelHandler.ChannelInfo channelInfo) {
		// Only a change of channel reloads the cover. With currentRadioId 7, info for channel 7
		// does nothing; info for channel 9 cancels the pending load, clears coverPath, requests
		// the new image and stores 9.
		if (getCurrentRadioId() != channelInfo.channelId) {
			ChannelData channelData = channelInfo.channelData;
			String path = channelData.image;

			cancelCoverLoading();
			// Until the new bitmap succeeds, a recording that starts gets no cover path.
			coverPath = null;
			coverLoader = new AppBitmapLoader() {
				@Override
				protected void onBitmapSuccess(String imagePath, Bitmap bitmap) {
					coverPath = imagePath;
				}

				@Override
				protected void onBitmapFail(String imagePath) {
					coverPath = null;
				}

				@Override
				protected AutoCoverImageView getView() {
					return getCoverView();
				}
			};

			coverLoader.request(path);
			setCurrentRadioId(channelInfo.channelId);
		}
	}

	private void cancelCoverLoading() {
		if (coverLoader != null) {
			coverLoader.cancel();
		}
	}

	public void updateList() {
		// Does nothing before setPageProvider has created the adapter.
		PagedAdapter<?> adapter = getAdapter();
		if (adapter != null) {
			adapter.clear();
		}
	}

	@Override
	public void onRecordigStatus(boolean isRecord, long dataWritten) {
		// Also clears the busy mark that onRecordClick set on the button.
		this.recording = isRecord;

		recordButton.setChecked(isRecord);
		recordButton.setSelected(false);
	}

	@Override
	public void onFileRecorded(MediaData mediaData) {

	}

	@Override
	public void onRecordingError(Exception e) {
	}

	@Override
	public Bundle getPageProviderBundle() {
		// No extra provider arguments by default; the local list overrides this with location
		// data.
		return null;
	}

	@Override
	public void setPageProvider(@NonNull PageDataProvider<DbChannel<ChannelData>> pageProvider, @NonNull List<DbChannel<ChannelData>> pageData, @NonNull PageLoadingStateListener pageLoadListener) {
		// Pages hold 10 items and the adapter starts from the preloaded pageData; onAdapterCreated
		// is then notified of the new adapter.
		adapter = new RadioListAdapter(getActivity(),
									   pageProvider,
									   pageData,
									   10,
									   pageLoadListener);
		onAdapterCreated(adapter);
	}

	@Override
	public void notifyList() {

	}

	/**
	 * The base list clears on none of these changes; subclasses switch on the one that matches
	 * their list.
	 */
	@Override
	public boolean clearOnFavoritesChanged() {
		return false;
	}
	@Override
	public boolean clearOnHistoryChanged() {
		return false;
	}

	@Override
	public boolean clearOnCustomChanged() {
		return false;
	}

	/**
	 * Builds each row from the channel data through AutomodeViewHelper.getStationView, passing
	 * convertView along for reuse.
	 */
	public class RadioListAdapter extends PagedAdapter<DbChannel<ChannelData>> {

		public RadioListAdapter(@NonNull Context context,
								@NonNull PageLoadListener loadListener,
								@NonNull List<DbChannel<ChannelData>> preloadedData,
								int pageSize,
								@Nullable PageLoadingStateListener pageLoadingStateListener) {
			super(context, loadListener, preloadedData, pageSize, pageLoadingStateListener);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DbChannel<ChannelData> channel = (DbChannel<ChannelData>) getItem(position);
			ChannelData channelData = channel.channelData;
			return AutomodeViewHelper.getStationView(getContext(),
													 convertView,
													 parent,
													 channelData);
		}
	}
}

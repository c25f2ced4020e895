/*
 * Shows genres as an expandable list on one page, reading them from the local database and showing
 * progress while a content download runs. onCreateView builds the view once: it binds widgets,
 * fetches shared singletons, sets up two pull-to-refresh frames and registers this fragment under
 * key 2 for page, fill, download and permission events. makeRequest either shows the download bar
 * or, once permission is granted, posts a message that asks DataBaseClient for genres. onResult
 * fills the adapter only while page 1 is selected, and a delayed runnable started from
 * pageSelected fills it later otherwise. Callbacks do nothing once onDetach clears the activity.
 */
package fragments.pages;

import activities.StationsByGenreActivity;

import adapters.ExpandableGenresAdapter;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;

import com.garrorel.pcradio.R;

import data_base.models.Genre;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import interfaces.callbacks.DownloadFileProgressCallback;
import interfaces.callbacks.PermissionStateCallback;
import interfaces.callbacks.SelectPageCallback;
import interfaces.callbacks.data_base.FillDataBaseFinished;
import interfaces.callbacks.data_base.ReadGenresDataBaseCallback;

import java.util.ArrayList;
import java.util.List;

import media.MediaController;

import requests.DataBaseClient;

import utils.AppUtils;
import utils.JSONManager;
import utils.LocationData;

/**
 * One instance serves as the list's group-click listener and as the observer for page selection,
 * database fill, genre read results, download progress and permission changes.
 */
public class GenresPageFragment extends Fragment implements ExpandableListView.OnGroupClickListener, SelectPageCallback,
        ReadGenresDataBaseCallback, FillDataBaseFinished, DownloadFileProgressCallback, PermissionStateCallback {

    @BindColor(R.color.green)
    int colorGreen;

    @Bind(R.id.download_container)
    RelativeLayout downloadContainer;

    @Bind(R.id.download_progress)
    ProgressBar downloadProgress;

    @Bind(R.id.text_progress)
    TextView downloadProgressText;

    @Bind(R.id.expandable_list_view)
    ExpandableListView listView;

    @Bind(R.id.empty_list)
    TextView emptyList;

    @Bind(R.id.progress)
    ProgressBar progress;

    @Bind(R.id.header_for_refresh_list_view)
    PtrClassicFrameLayout headerForRefreshListView;

    /**
     * headerForRefreshListView wraps the list and is shown when genres exist, while
     * headerForRefreshContent wraps the empty message and spinner; showProgress and
     * detectListIsEmpty toggle between the two.
     */
    @Bind(R.id.header_for_refresh_content)
    PtrClassicFrameLayout headerForRefreshContent;

    private Activity activity;

    /**
     * Cached root view: onCreateView returns it on later calls, so binding, setup and observer
     * registration run only once per instance.
     */
    private View view;

    private AppUtils appUtils;
    private JSONManager jsonManager;
    private MediaController mediaController;
    private LocationData locationData;

    /**
     * requestFinished is set when a result arrives and filledAdapter when the list gets an
     * adapter; makeRequest resets both, and together they tell the runnable whether the list still
     * needs filling.
     */
    private boolean filledAdapter;
    private boolean requestFinished;

    /**
     * Null until the first result; null means nothing loaded yet or a failed read, while an empty
     * list means the read returned no genres.
     */
    private ArrayList<Genre> genres;
    private String language;

    public static GenresPageFragment newInstance() {
        return new GenresPageFragment();
    }

    /**
     * Removes the permission and download-progress observers registered under key 2; the null
     * checks cover a fragment whose view was never created.
     */
    private void cancelRequest() {
        if (mediaController != null) {
            mediaController.removePermissionStateCallback((short) 2);
        }
        if (jsonManager != null) {
            jsonManager.unregisterObserverForDownloadProgress((short) 2);
        }
    }

    /**
     * Picks the frame to show: a non-empty list shows the list frame; an empty list shows the
     * empty message without spinner; a null list shows the spinner plus an error toast. The check
     * on headerForRefreshContent skips everything after unbind.
     */
    private void detectListIsEmpty() {
        if (headerForRefreshContent != null) {
            if (genres != null) {
                if (genres.size() > 0) {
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

    private void initObjects() {
        jsonManager = JSONManager.getJsonManager();
        locationData = LocationData.getInstance();
        appUtils = AppUtils.getInstance();
        mediaController = MediaController.getInstance();
    }

    private void initUI() {
        downloadProgress.getProgressDrawable().setColorFilter(colorGreen, PorterDuff.Mode.SRC_IN);
        downloadProgressText.setText(R.string.content_loading);
        headerForRefreshListView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The list frame asks about the list view itself, so a pull starts a refresh only
                // when the list is scrolled to its top.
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
                // The empty-state frame has nothing to scroll, so any pull may refresh.
                return true;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                progress.setVisibility(View.GONE);
                makeRequest();
            }
        });

        headerForRefreshContent.setLastUpdateTimeRelateObject(this);
        // Both frames get identical pull settings, so switching between them does not change how a
        // pull feels.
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

        listView.setOnGroupClickListener(this);

        showProgress();
    }

    private void initVariables() {
        language = locationData.getLanguage();
    }

    /**
     * Если файл сейчас скачивается, показываем индикатор скачивания и останавливаем обновление списка.
     * <p/>
     * Иначе, если разрешение получено, запрашиваем жанры из базы данных.
     */
    private void makeRequest() {
        // While the download runs the database is not read; the bar is seeded from the manager's
        // current and maximum lengths and updateProgress moves it afterwards.
        if (jsonManager.isFetchNow()) {
            Log.d("pcradio", "FETCH NOW");
            stopRefreshing();
            progress.setVisibility(View.INVISIBLE);
            downloadContainer.setVisibility(View.VISIBLE);
            downloadProgress.setProgress(jsonManager.getCurrContentLength());
            downloadProgress.setMax(jsonManager.getMaxContentLength());
        } else if (jsonManager.isPermGranted()) {
            Log.d("pcradio", "GRANTED");
            requestFinished = false;
            filledAdapter = false;
            // Posting with zero delay starts the read on a later pass of the handler's looper
            // instead of inside the current call, such as a refresh callback.
            makeRequestDelay.sendEmptyMessageDelayed(0, 0);
        } else {
            // Nothing happens without permission; permissionState calls makeRequest again when
            // permission is granted while page 1 is selected.
            Log.d("pcradio", "NO GRANTED");
        }
    }

    /**
     * Key 2 is also passed to cancelRequest and to readGenres, so all of them must change
     * together.
     */
    private void registerObservers() {
        mediaController.registerObserverForFillDataBaseFinishedCallback((short) 2, this);
        jsonManager.registerObserverForDownloadProgress((short) 2, this);
        mediaController.registerObserverForSelectPage((short) 2, this);
        mediaController.registerPermissionStateCallback((short) 2, this);
    }

    private void showProgress() {
        headerForRefreshListView.setVisibility(View.INVISIBLE);
        headerForRefreshContent.setVisibility(View.VISIBLE);
        emptyList.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        makeRequest();
    }

    /**
     * Ends the pull animation on whichever frame is refreshing; the content frame check makes it
     * do nothing after unbind.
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

    /***********************OVERRIDE**********************/

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_genres, container, false);
            ButterKnife.bind(this, view);
            Log.d("pcradio", "onCreate on GenresPageFragment");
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
        // Removes a pending list-filling run so it cannot touch the list after unbind.
        handler.removeCallbacks(runnable);
        cancelRequest();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        cancelRequest();
        // With the activity cleared, every callback below returns early even if the singletons
        // still call it.
        activity = null;
    }

    @Override
    public void onError(Throwable e) {
        // A failed read leaves genres as they were, so a failure before any result leaves null and
        // detectListIsEmpty shows the spinner and error toast.
        if (activity != null) {
            Log.d("pcradio", "ERROR GENRES");
            stopRefreshing();
            detectListIsEmpty();
        }
    }

    @Override
    public void onFinished() {
        Log.d("pcradio", "onFinished");
        if (activity != null) {
            // The database is reread after filling only while page 1 is selected, the same check
            // the rest of the class uses; otherwise pageSelected loads later.
            if (appUtils.getSelectedPage() == 1) {
                makeRequest();
            }
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View clickedView, int groupPosition, long id) {
        if (activity != null) {
            if (genres != null) {
                // The opened activity gets the whole genre list plus the tapped group position;
                // returning true stops the list from expanding the group.
                final Intent intent = new Intent(activity, StationsByGenreActivity.class);
                intent.putExtra("model_position", groupPosition);
                intent.putParcelableArrayListExtra("models_array", genres);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_right, R.anim.slide_out_left);
            }
        }
        return true;
    }

    @Override
    public void onResult(List<Genre> genresList) {
        if (activity != null) {
            Log.d("pcradio", "RESULT GENRES = " + genresList);
            requestFinished = true;
            // The cast needs the reader to deliver an ArrayList, since any other List type throws
            // ClassCastException; the parcelable extra in onGroupClick needs an ArrayList too.
            this.genres = (ArrayList<Genre>) genresList;
            if (genres != null && genres.size() > 0) {
                // On another page the adapter stays unset with filledAdapter false, so the
                // runnable fills it when this page is selected.
                if (appUtils.getSelectedPage() == 1) {
                    Log.d("pcradio", "Responce3");
                    listView.setAdapter(new ExpandableGenresAdapter(genres, activity));
                    filledAdapter = true;

                    detectListIsEmpty();
                }
            } else if (appUtils.getSelectedPage() == 1) {
                detectListIsEmpty();
            }
            // Runs for every result, selected page or not, so a pull gesture always ends.
            stopRefreshing();
        }
    }

    @Override
    public void onWaiting() {
        // Shows the same download bar as makeRequest's download branch and ends any pull in
        // progress.
        if (activity != null) {
            stopRefreshing();
            progress.setVisibility(View.INVISIBLE);
            downloadContainer.setVisibility(View.VISIBLE);
            downloadProgress.setProgress(jsonManager.getCurrContentLength());
            downloadProgress.setMax(jsonManager.getMaxContentLength());
        }
    }

    /*
 Когда страница становится активной: если разрешение есть, а жанров ещё нет, делаем запрос.
 Иначе показываем текущее состояние загрузки и, если список ещё не заполнен,
 пробуем заполнить его с задержкой.
  */
    @Override
    public void pageSelected() {
        if (activity != null) {
            if (jsonManager.isPermGranted() && genres == null) {
                makeRequest();
            } else {
                if (!jsonManager.isFetchNow()) {
                    downloadContainer.setVisibility(View.INVISIBLE);
                    // An empty loaded list shows the empty message; a null or non-empty list keeps
                    // the spinner until the runnable or a result fills the adapter.
                    if (genres != null && genres.size() <= 0) {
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
                // Removing before posting keeps at most one pending run; the one-second delay lets
                // a read in progress finish, and if no result has arrived by then the runnable
                // does nothing.
                if (!requestFinished || !filledAdapter) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 1000);
                }
            }
        }
    }

    @Override
    public void permissionState(boolean granted) {
        // appUtils is null until onCreateView runs, so permission changes before then are ignored.
        if (appUtils != null) {
            if (appUtils.getSelectedPage() == 1) {
                if (granted) {
                    makeRequest();
                }
            }
        }
    }

    @Override
    public void updateProgress(final int currProgress, final int baseProgress, final boolean isError) {
        if (activity != null) {
            // The total is base plus 100: with base 400 the max is 500, current 350 shows 350 of
            // 500, and current 500 or more hides the bar and shows the spinner.
            final int max = baseProgress + 100;
            Log.d("pcradio", "curr = " + currProgress + ", max = " + max + ", isError = " + isError);
            // Views are updated through runOnUiThread because this callback may come from another
            // thread, and each branch null-checks them because they may be unbound by then.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isError) {
                        if (downloadProgressText != null && downloadProgress != null) {
                            downloadProgressText.setText(R.string.error_request);
                            downloadProgress.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                        }
                    } else {
                        if (currProgress >= max) {
                            if (progress != null && downloadContainer != null) {
                                downloadContainer.setVisibility(View.INVISIBLE);
                                progress.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (progress != null && downloadContainer != null && downloadProgress != null) {
                                progress.setVisibility(View.INVISIBLE);
                                downloadContainer.setVisibility(View.VISIBLE);
                                downloadProgress.setProgress(currProgress);
                                downloadProgress.setMax(max);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Запрашивает жанры из базы данных
     */
    Handler makeRequestDelay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("pcradio", "MAKE REQUEST GENRES");
            // This fragment is the callback for the read and uses key 2, the same key as its
            // observers.
            DataBaseClient.get().readGenres(GenresPageFragment.this, (short) 2, GenresPageFragment.this);
        }
    };

    private final Handler handler = new Handler();

    /**
     * Fills the list only when a result came in while another page was selected: requestFinished
     * true, filledAdapter false and genres non-null; an empty list still gets an adapter, then the
     * empty message.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.d("pcradio", "handler GENRES PAGE = " + appUtils.getSelectedPage());
            if (appUtils.getSelectedPage() == 1) {
                if (requestFinished && !filledAdapter && genres != null) {
                    listView.setAdapter(new ExpandableGenresAdapter(genres, activity));
                    filledAdapter = true;
                    detectListIsEmpty();
                }
            }
        }
    };
}

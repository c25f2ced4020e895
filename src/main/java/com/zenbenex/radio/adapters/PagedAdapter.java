/*
 * Runs the same page-by-page loading as DataPager, but keeps the items in the ArrayAdapter itself.
 * Scrolling near the end starts a loader thread that calls the PageLoadListener, retries null
 * results up to three more times, and posts non-empty pages to the Handler thread to be added. An
 * empty page stops further requests until resetLoader or clear. A generation counter bumped by
 * clear discards late results. Registering a data set observer also triggers a check, so the first
 * page is requested when the adapter is attached to a list.
 */
package com.zenbenex.radio.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.zenbenex.radio.pageloading.PageLoadListener;

import java.util.ArrayList;
import java.util.List;

public class PagedAdapter<T> extends ArrayAdapter<T> implements AbsListView.OnScrollListener {

    /**
     * Bound to the constructing thread's Looper; adds and state callbacks are posted to it.
     */
    private Handler handler = new Handler();
    private PageLoadListener<T> loadListener;
    /**
     * Allows one request at a time; it is set before the loader thread starts and cleared after
     * the append, when retries run out, or by clear.
     */
    private boolean loading;
    private boolean endReached = false;
    private PageLoadingStateListener stateListener;
    private int pageSize;
    private volatile int generation;
    /**
     * Holds, per loader thread, the generation captured when its request began.
     */
    private final ThreadLocal<Integer> loadGeneration = new ThreadLocal<Integer>();

    public PagedAdapter(Context context, PageLoadListener<T> loadListener, List<T> objects, int pageSize, @Nullable PageLoadingStateListener stateListener) {
        // ArrayAdapter keeps this list as its backing storage, so add and clear act on it
        // directly.
        super(context, 0, objects);
        this.loadListener = loadListener;
        this.pageSize = pageSize;
        this.stateListener = stateListener;
        int count = getCount();
        if (count > 0) {
            if (stateListener != null) {
                stateListener.onStartLoading();
                stateListener.onItemCountChange(count);
            }
        }
    }


    public PagedAdapter(Context context, PageLoadListener<T> loadListener, int pageSize, PageLoadingStateListener stateListener) {
        this(context, loadListener, new ArrayList<T>(), pageSize, stateListener);
    }


    public PageLoadListener<T> getLoadListener() {
        return loadListener;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        processScrolling(firstVisibleItem, visibleItemCount, totalItemCount);
    }


    public void processScrolling(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Compares against the adapter's own count; for example, first 0, visible 8, pageSize 20
        // and 25 items gives 28 > 25, so a load starts at offset 25.
        if (firstVisibleItem + visibleItemCount + pageSize > getCount()) {
            if (!loading && !endReached) {
                loading = true;
                if (stateListener != null && getCount() == 0) {
                    stateListener.onStartLoading();
                }
                requestData(pageSize, getCount());
            }
        }
    }


    public void requestData(final int pageSize, final int offset) {
        // Captured before the thread starts, so a later clear makes this request's results stale.
        final int requestGeneration = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadGeneration.set(requestGeneration);
                loadRange(pageSize, offset);
            }
        }).start();
    }


    private void loadRange(int pageSize, int offset) {
        loadRangeWithRetries(pageSize, offset, 3);
    }

    private void loadRangeWithRetries(final int pageSize, final int offset, final int retryCount) {
        if (loadListener != null) {
            Log.i("PagedAdapter", "start loading " + pageSize + " " + offset);
            final int requestGeneration = loadGeneration.get();
            // Runs synchronously on the loader thread; null counts as a failure and empty as the
            // end of data.
            final List<T> dataList = loadListener.load(pageSize, offset);
            if (dataList != null) {
                if (dataList.size() == 0) {
                    markEndReached();
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Pages from a request that began before clear are dropped.
                            if (requestGeneration != generation) {
                                return;
                            }
                            append(dataList);
                            // Cleared only after the items are added, so the next offset already
                            // counts them.
                            loading = false;
                        }
                    });
                }
            } else {
                Log.e("PagedAdapter", "dataList is null");
                if (retryCount > 0) {
                    // retryCount 3 prints "retrying 1 of 3"; the last retry, at retryCount 1,
                    // prints "3 of 3".
                    Log.e("PagedAdapter", "retrying " + (3 - retryCount + 1) + " of 3");
                    loadRangeWithRetries(pageSize, offset, retryCount - 1);
                } else {
                    Log.e("PagedAdapter", "stop loading");
                    // If clear ran meanwhile, the flag is left for the newer request.
                    if (requestGeneration == generation) {
                        loading = false;
                    }
                }
            }
        }
    }

    private void markEndReached() {
        // An end signal from a stale request is ignored, so a cleared list can still load.
        if (loadGeneration.get() != generation) {
            return;
        }
        endReached = true;
        loading = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                //tell the listener that loading has finished
                if (stateListener != null) {
                    stateListener.onItemCountChange(getCount());
                }
            }
        });
    }


    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        processScrolling(0, 0, 0);
    }


    @Override
    public void clear() {
        // super.clear empties the backing list and notifies observers before the generation
        // changes.
        super.clear();
        generation++;
        loading = false;
        resetLoader();
        // Requests again only if pageSize exceeds the current count; a load still in flight is discarded.
        processScrolling(0, 0, 0);
    }


    public void resetLoader() {
        this.endReached = false;
    }

    public void append(List<T> list) {
        // Notifications are paused during the adds, so observers see one change per page rather
        // than one per item.
        setNotifyOnChange(false);
        for (T image : list) {
            add(image);
        }
        setNotifyOnChange(true);
        notifyDataSetChanged();
        if (stateListener != null) {
            int itemCount = getCount();
            stateListener.onItemCountChange(itemCount);
        }
    }

}

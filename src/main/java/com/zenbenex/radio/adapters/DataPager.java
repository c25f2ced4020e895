/*
 * Loads a list page by page as it scrolls. When the visible range comes within pageSize of the
 * held item count, a new thread asks the PageLoadListener for the next page at that offset. A null
 * result is retried up to three more times, and a non-empty page is posted through a Handler to be
 * appended to the items and passed to the DataPageAdapter. An empty page marks the end, and no
 * further requests start until resetLoader or clear. clear bumps a generation counter, so results
 * of requests begun before it are dropped.
 */
package com.zenbenex.radio.adapters;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.AbsListView;

import com.zenbenex.radio.pageloading.PageLoadListener;

import java.util.ArrayList;
import java.util.List;

public class DataPager<T> implements AbsListView.OnScrollListener {

    /**
     * The list passed to the constructor is held as is, so its existing items count toward
     * offsets.
     */
    private List<T> items;

    /**
     * Created with the constructing thread's Looper; appends and state callbacks run on that
     * thread.
     */
    private Handler handler = new Handler();
    private DataPageAdapter<T> adapter;
    private PageLoadListener<T> loadListener;

    /**
     * Allows only one request at a time. It is set on the scrolling thread and cleared after the
     * append, when retries run out, or by clear.
     */
    private boolean loading;
    /**
     * Set when a page comes back empty; it blocks further requests until resetLoader or clear.
     */
    private boolean endReached = false;
    private PageLoadingStateListener stateListener;
    /**
     * Serves both as the page size requested and as the look-ahead distance in processScrolling.
     */
    private int pageSize;
    /**
     * Incremented only by clear; it is volatile because loader threads read it.
     */
    private volatile int generation;
    /**
     * Each loader thread stores the generation captured when its request was made, so
     * markEndReached can compare it without it being passed in.
     */
    private final ThreadLocal<Integer> loadGeneration = new ThreadLocal<Integer>();

    public DataPager(@NonNull DataPageAdapter<T> adapter, @NonNull PageLoadListener<T> loadListener, @NonNull List<T> list, int pageSize, @Nullable PageLoadingStateListener stateListener) {
        this.adapter = adapter;
        this.loadListener = loadListener;
        this.items = list;
        this.pageSize = pageSize;
        this.stateListener = stateListener;
        // Items already present at construction are reported to the state listener as a started
        // load with that count.
        int itemsCount = getItemCount();
        if (itemsCount > 0) {
            if (stateListener != null) {
                stateListener.onStartLoading();
                stateListener.onItemCountChange(itemsCount);
            }
        }
    }

    private int getItemCount() {
        return this.items.size();
    }


    public DataPager(DataPageAdapter<T> adapter, PageLoadListener<T> loadListener, int pageSize, PageLoadingStateListener stateListener) {
        this(adapter, loadListener, new ArrayList<T>(), pageSize, stateListener);
    }

    public PageLoadListener<T> getLoadListener() {
        return loadListener;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        processScrolling(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    public void processScrolling(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount is ignored. For example, first 10, visible 5, pageSize 20 and 30 items
        // gives 35 > 30, so a page is requested at offset 30; with 40 items nothing happens.
        if (firstVisibleItem + visibleItemCount + pageSize > getItemCount()) {
            if (!loading && !endReached) {
                loading = true;
                // onStartLoading fires only for the first page, when nothing is held yet.
                if (stateListener != null && getItemCount() == 0) {
                    stateListener.onStartLoading();
                }
                // The current item count is the offset, so each page follows the last.
                requestData(pageSize, getItemCount());
            }
        }
    }

    public void requestData(final int pageSize, final int offset) {
        // Captured on the calling thread before the loader thread starts, so a clear in between
        // marks the request as stale.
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
        // Three retries means up to four calls to load for one request.
        loadRangeWithRetries(pageSize, offset, 3);
    }

    private void loadRangeWithRetries(final int pageSize, final int offset, final int retryCount) {
        if (loadListener != null) {
            Log.i("PagedAdapter", "start loading " + pageSize + " " + offset);
            final int requestGeneration = loadGeneration.get();
            final List<T> dataList = loadListener.load(pageSize, offset);
            if (dataList != null) {
                if (dataList.size() == 0) {
                    markEndReached();
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Results of a request started before clear are discarded, and loading
                            // is left to the newer request.
                            if (requestGeneration != generation) {
                                return;
                            }
                            append(dataList);
                            // The flag is cleared only after the append, so the next check already
                            // sees the larger count and asks for the right offset.
                            loading = false;
                        }
                    });
                }
            } else {
                Log.e("PagedAdapter", "dataList is null");
                if (retryCount > 0) {
                    // Numbers the attempts: retryCount 3 prints "retrying 1 of 3" and retryCount 1
                    // prints "3 of 3".
                    Log.e("PagedAdapter", "retrying " + (3 - retryCount + 1) + " of 3");
                    loadRangeWithRetries(pageSize, offset, retryCount - 1);
                } else {
                    Log.e("PagedAdapter", "stop loading");
                    // After a clear, the flag now belongs to the newer request and is left alone.
                    if (requestGeneration == generation) {
                        loading = false;
                    }
                }
            }
        }
    }

    private void markEndReached() {
        // An empty page from a request older than the last clear does not end loading.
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
                    stateListener.onItemCountChange(getItemCount());
                }
            }
        });
    }


    /**
     * Empties the adapter and items, bumps the generation so in-flight results are dropped, and
     * resets both flags before checking again.
     */
    public void clear() {
        adapter.clear();
        items.clear();
        generation++;
        loading = false;
        resetLoader();
        // The forced check requests data only if pageSize exceeds the held item count; a load
        // still in flight is discarded.
        processScrolling(0, 0, 0);
    }


    public void resetLoader() {
        this.endReached = false;
    }

    /**
     * The adapter receives only the new page, while the state listener receives the new total.
     */
    public void append(List<T> list) {
        this.items.addAll(list);
        adapter.onDataAppended(list);
        if (this.stateListener != null) {
            int itemCount = getItemCount();
            stateListener.onItemCountChange(itemCount);
        }
    }

    /**
     * Gets each appended page in order and is emptied by clear, mirroring the pager's own list.
     */
    public interface DataPageAdapter<T> {

        void onDataAppended(List<T> list);

        void clear();

    }
}

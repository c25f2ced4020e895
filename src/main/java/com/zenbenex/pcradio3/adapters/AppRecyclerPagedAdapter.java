/*
 * Keeps a growing list of items and fetches further pages on demand through a PageLoadListener.
 * Scroll callbacks and bind callbacks both check whether the visible or bound position is within
 * one page of the end. If it is, and no load is running and the source is not exhausted, they set
 * the loading flag, and requestData starts a PageLoadTask on a new thread. loadPage asks the
 * listener for a page: a non-empty result is posted to the Handler as an AppendPageTask, while a
 * null or empty one marks the source exhausted and clears loading. startLoading and resetLoader
 * clear the exhausted flag so requests can resume.
 */
package com.zenbenex.pcradio3.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.AbsListView;

import com.zenbenex.radio.pageloading.PageLoadListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppendPageTask;
import unnamed.PageLoadTask;

public abstract class AppRecyclerPagedAdapter<T, H extends RecyclerView.ViewHolder>
		extends RecyclerView.Adapter<H> implements AbsListView.OnScrollListener {

	private PageLoadListener<T> loadListener;
	private List<T> items = new ArrayList<T>();
	private OnItemCountChangeListener itemCountListener;
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that constructs the
	 * adapter; pages from loadPage reach the list through it.
	 */
	private Handler handler = new Handler();
	private int pageSize;
	/**
	 * loading blocks a second near-end request while one is pending; exhausted blocks all such
	 * requests after an empty page.
	 */
	private boolean loading;
	private boolean exhausted = false;

	public AppRecyclerPagedAdapter(Context context,
                                   PageLoadListener<T> loadListener, int pageSize) {
		this.loadListener = loadListener;
		this.pageSize = pageSize;
	}

	public void clear() {
		if (items != null) {
			items.clear();
			notifyDataSetChanged();
		}
	}

	public PageLoadListener<T> getLoadListener() {
		return loadListener;
	}

	public void processScrolling(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Example: pageSize 20, 40 items, first visible 15 and 10 visible gives 25 + 20 = 45 > 40,
		// so 20 items are requested at offset 40. totalItemCount is not consulted.
		if (((firstVisibleItem + visibleItemCount) + pageSize > getItemCount())
				&& !loading && !exhausted) {
			loading = true;
			requestData(pageSize, getItemCount());
		}
	}

	public T getItem(int index) {
		return items != null ? items.get(index) : null;
	}

	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * Requests at the current end without touching loading; only the scroll and bind checks set
	 * that flag.
	 */
	public void startLoading() {
		exhausted = false;
		requestData(pageSize, getItemCount());
	}

	public void requestData(int count, int offset) {
		new Thread(new PageLoadTask(this, count, offset)).start();
	}

	/**
	 * Static accessors that reach the private loading flag and loadPage of the given adapter.
	 */
	public static void setLoading(AppRecyclerPagedAdapter<?, ?> owner, boolean loading) {
		owner.loading = loading;
	}

	public static <T> void loadPageOf(AppRecyclerPagedAdapter<T, ?> owner, int count,
			int offset) {
		owner.loadPage(count, offset);
	}

	private void loadPage(int count, int offset) {
		if (loadListener != null) {
			List<T> page = loadListener.load(count, offset);
			// Null or empty means no more data; loading is cleared so the flag does not stay set,
			// while exhausted keeps further near-end checks from firing until startLoading or
			// resetLoader.
			if (page != null && page.size() != 0) {
				handler.post(new AppendPageTask(this, page));
			} else {
				exhausted = true;
				loading = false;
			}
		}
	}

	public void resetLoader() {
		exhausted = false;
	}

	/**
	 * Adds after the current items and refreshes every row rather than notifying an inserted
	 * range.
	 */
	public void append(List<T> list) {
		if (items != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();

	}

	public void setOnItemCountChangeListener(
			OnItemCountChangeListener itemCountListener) {
		this.itemCountListener = itemCountListener;
	}

	public OnItemCountChangeListener getOnItemCountChangeListener() {
		return itemCountListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		processScrolling(firstVisibleItem, visibleItemCount, totalItemCount);
	}

	public interface OnItemCountChangeListener {
		public void onItemCountChange(int count);
	}

	@Override
	public void onBindViewHolder(H holder, int position) {
		// Same near-end rule as processScrolling, keyed on the bound position: with pageSize 20
		// and 40 items, binding position 21 gives 41 > 40 and requests offset 40. Subclasses that
		// override this must call super to keep paging.
		if (!exhausted && pageSize + position > getItemCount() && !loading) {
			loading = true;
			Log.e("requestData", position + " " + getItemCount());
			requestData(pageSize, getItemCount());
		}
	}
}

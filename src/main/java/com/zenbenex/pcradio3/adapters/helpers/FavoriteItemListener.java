/*
 * Looks up whether a list item is a favorite in a task and hands the answer back through a
 * Handler. request cancels this listener's previous task, queues a new ViewDataTask on a queue
 * that every listener shares, and starts that queue. The task asks the stateProvider and, unless
 * it has been cancelled by then, posts a FavoriteStateRunnable carrying the task and the result.
 */
package com.zenbenex.pcradio3.adapters.helpers;

import android.os.Handler;
import android.view.View;

import com.zenbenex.radio.utils.TaskQueue;

import unnamed.FavoriteStateRunnable;

public abstract class FavoriteItemListener<T extends View> extends ViewDataListener<T> {

    ItemFavoriteStateProvider stateProvider;
    /**
     * Bound to the looper of the thread that builds the listener, so results posted by tasks run
     * on that thread.
     */
    Handler handler = new Handler();
    private ViewDataTask currentTask;

    /**
     * Static, so tasks from all listeners share one queue.
     */
    private static TaskQueue taskQueue = new TaskQueue();

    public FavoriteItemListener(T item, ItemFavoriteStateProvider stateProvider) {
        super(item);
        this.stateProvider = stateProvider;
    }

    public void request(int channelId) {
        cancelCurrentTask();
        currentTask = new ViewDataTask(this, channelId);
        taskQueue.addTask(currentTask);
        taskQueue.start();
    }

    void cancelCurrentTask() {
        if (currentTask != null) {
            currentTask.cancel();
        }
    }

    public static class ViewDataTask implements Runnable {
        public Object lock;
        final FavoriteItemListener listener;
        private volatile boolean cancelled;

        public static FavoriteItemListener getListener(ViewDataTask t) { return t.listener; }

        private int position;

        public ViewDataTask(FavoriteItemListener listener, int position) {
            this.listener = listener;
            this.cancelled = false;
            lock = new Object();
            this.position = position;
        }

        public static boolean isCancelled(ViewDataTask t) { return t.cancelled; }

        @Override
        public void run() {
            // cancelled is read only after the provider call, so a cancel that lands during the
            // lookup stops the post.
            cancelled = false;
            final boolean isFavorite = listener.stateProvider.isItemFavorite(position);
            if (!cancelled)
                listener.handler.post(new FavoriteStateRunnable(this, isFavorite));
        }

        public void cancel() {
            synchronized (lock) {
                cancelled = true;
            }
        }
    }

    public abstract void setViewFavorite(T view, boolean isFavorite);

    public interface ItemFavoriteStateProvider {
        public boolean isItemFavorite(int id);
    }
}

/*
 * Looks up whether a list item is checked on a background task queue and posts the result back to
 * the thread that created the listener. Each request cancels the listener's previous task, so only
 * the latest position's answer is meant to reach setViewChecked.
 */
package com.zenbenex.radio.presenters;

import android.os.Handler;

import com.zenbenex.radio.utils.TaskQueue;

import unnamed.ViewCheckedRunnable;

public abstract class CheckedItemListener {
    /**
     * Static, so every listener shares one queue and their lookups run in the order they were
     * queued.
     */
    private static TaskQueue taskQueue = new TaskQueue();
    private ViewDataTask viewDataTask;
    /**
     * A Handler built with no arguments binds to the Looper of the constructing thread, so the
     * listener must be created on a thread that has one, usually the UI thread.
     */
    Handler handler = new Handler();
    ItemCheckedStateProvider checkedStateProvider;

    public CheckedItemListener(ItemCheckedStateProvider checkedStateProvider) {
        this.checkedStateProvider = checkedStateProvider;
    }

    /**
     * A quick series of calls, such as while scrolling, marks each older task cancelled before
     * queuing the newest one.
     */
    public void request(int position) {
        cancelPendingTask();
        viewDataTask = new ViewDataTask(this, position);
        taskQueue.addTask(viewDataTask);
        taskQueue.start();
    }

    void cancelPendingTask() {
        if (viewDataTask != null) viewDataTask.cancel();
    }

    public abstract void setViewChecked(boolean flag);

    public interface ItemCheckedStateProvider {
        boolean isItemChecked(int position);
    }

    public static class ViewDataTask implements Runnable {
        public Object lock;
        private volatile boolean cancelled;
        private int position;
        final CheckedItemListener listener;

        public static boolean isCancelled(ViewDataTask viewDataTask) {
            return viewDataTask.cancelled;
        }

        public static CheckedItemListener getListener(ViewDataTask task) {
            return task.listener;
        }

        public ViewDataTask(CheckedItemListener listener, int position) {
            this.listener = listener;
            cancelled = false;
            lock = new Object();
            this.position = position;
        }

        /// run on background thread
        @Override
        public void run() {
            cancelled = false;
            // The provider is called on the queue's thread, so it must not touch views.
            boolean isChecked = listener.checkedStateProvider.isItemChecked(position);
            // Checked after the lookup, so a task cancelled while the provider was running never
            // posts its result.
            if (!cancelled) {
                listener.handler.post(new ViewCheckedRunnable(this, isChecked));
            }
        }

        public void cancel() {
            synchronized (lock) {
                cancelled = true;
            }
        }
    }


}

/*
 * Checks whether a channel is a favorite and delivers the answer for an ImageView. request cancels
 * the task this listener started last, adds a new ViewDbTask to a shared TaskQueue and starts the
 * queue. The task asks the ChannelRepository and, unless cancelled meanwhile, posts a
 * FavoriteResultPoster with the result to this listener's Handler. At most one task per listener
 * is left uncancelled.
 */
package com.zenbenex.pcradio3.adapters.helpers;

import android.os.Handler;
import android.widget.ImageView;

import com.zenbenex.radio.domain.ChannelRepository;
import com.zenbenex.radio.utils.TaskQueue;

import unnamed.FavoriteResultPoster;

public class FavoriteDbListener extends ViewDataListener<ImageView> {
	ChannelRepository repository;
	private ViewDbTask currentTask;

	public static class ViewDbTask implements Runnable {

		final FavoriteDbListener owner;
		private int channelId;
		public Object lock;
		/**
		 * volatile so a cancel made on another thread is seen by run.
		 */
		private volatile boolean cancelled;

		public ViewDbTask(FavoriteDbListener owner, int channelId) {
			super();
			this.owner = owner;
			this.cancelled = false;
			lock = new Object();
			this.channelId = channelId;
		}

		@SuppressWarnings("unused")
		public static FavoriteDbListener getOwner(ViewDbTask task) {
			return task.owner; 
		}
		
		@SuppressWarnings("unused")
		public static boolean isCancelled(ViewDbTask task) {
			return task.cancelled; 
		}
		
		@Override
		public void run() {
			cancelled = false;
			final boolean fav = owner.repository.isChannelFavorite(channelId);
			// Checked after the lookup, so a result for a request replaced by a newer one is
			// dropped instead of posted.
			if (!cancelled) {
				owner.handler.post(new FavoriteResultPoster(this, fav));
			}
		}
		
		public void cancel() {
			synchronized (lock) {
				cancelled = true;
			}
		}
	}
	
	/**
	 * Static, so the tasks of every listener share one queue.
	 */
	private static TaskQueue taskQueue = new TaskQueue();

	/**
	 * Bound to the looper of the thread that constructs the listener; results are posted there.
	 */
	Handler handler = new Handler();

	public FavoriteDbListener(ImageView holder, ChannelRepository repository) {
		super(holder);
		this.repository = repository;
	}

	
	public void request(int channelId) {
		cancelCurrentTask();
		currentTask = new ViewDbTask(this, channelId);
		taskQueue.addTask(currentTask);
		taskQueue.start();
	}
	
	void cancelCurrentTask() {
		if (currentTask != null) {
			currentTask.cancel();
		}
	}
}

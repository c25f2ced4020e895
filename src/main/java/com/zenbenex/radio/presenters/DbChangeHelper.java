/*
 * Sends and receives app-wide broadcasts announcing changes to favorites, history or custom data.
 * The constructor registers a receiver for all three actions, and that receiver forwards each
 * event to the listener. The flag passed to the listener tells whether the event came from a
 * sender with the same tag.
 */
package com.zenbenex.radio.presenters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class DbChangeHelper {

    /**
     * Action strings double as the filter entries and the broadcast actions, so senders and
     * receivers must use these exact values.
     */
    public static final String EVENT_FAVORITES_CHANGED = "com.zenbenex.radio.db.EVENT_FAVORITES_CHANGED";
    public static final String EVENT_HISTORY_CHANGED = "com.zenbenex.radio.db.EVENT_HISTORY_CHANGED";
    public static final String EVENT_CUSTOM_CHANGED = "com.zenbenex.radio.db.EVENT_CUSTOM_CHANGED";
    OnDbChangeListener listener;
    private EventReceiver eventReceiver;
    private Context context;


    /**
     * Registration happens here, so every instance must later call unregister on the same context,
     * or the receiver stays registered.
     */
    public DbChangeHelper(Context context, OnDbChangeListener listener) {
        this.context = context;
        this.listener = listener;
        eventReceiver = new EventReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(EVENT_FAVORITES_CHANGED);
        filter.addAction(EVENT_HISTORY_CHANGED);
        filter.addAction(EVENT_CUSTOM_CHANGED);
        context.registerReceiver(eventReceiver, filter);

    }

    public String getDbChangeListenerTag() {
        return listener.getDbChangeListenerTag();
    }

    public void unregister() {
        context.unregisterReceiver(eventReceiver);
    }

    public Context getContext() {
        return context;
    }

    public interface OnDbChangeListener {
        void onCustomChanged(boolean withPlayServices);

        void onHistoryChanged(boolean withPlayServices);

        void onFavoritesChanged(boolean withPlayServices);

        String getDbChangeListenerTag();
    }

    /**
     * Each send stamps the broadcast with this listener's tag, so the same helper that sends it
     * also receives it with the flag set to true.
     */
    public void sendCustomChanged() {
        String senderId = listener.getDbChangeListenerTag();
        sendChanging(getContext(), EVENT_CUSTOM_CHANGED, senderId);
    }

    public void sendHistoryChanged() {
        String senderId = listener.getDbChangeListenerTag();
        sendChanging(getContext(), EVENT_HISTORY_CHANGED, senderId);

    }

    public void sendFavoritesChanged() {
        String senderId = listener.getDbChangeListenerTag();
        sendChanging(getContext(), EVENT_FAVORITES_CHANGED, senderId);
    }

    /**
     * Static so code without a helper can announce a change; a null senderId makes every
     * receiver's flag false.
     */
    public static void sendChanging(Context context, String action, String senderId) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("sender_id", senderId);
        context.sendBroadcast(intent);
    }

    public static class EventReceiver extends BroadcastReceiver {

        final DbChangeHelper helper;

        public EventReceiver(DbChangeHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The listener is package-visible and can be replaced, so a null listener simply drops
            // the event.
            if (helper.listener != null) {
                String senderId = intent.getStringExtra("sender_id");
                String refreshTag = helper.listener.getDbChangeListenerTag();
                // True only when both tags are non-null and equal. For example, a broadcast sent
                // with tag "A" reports true to a listener tagged "A" and false to one tagged "B"
                // or tagged null.
                boolean withPlayService = senderId != null && refreshTag != null && refreshTag.equals(senderId);
                // Actions outside the three cases fall through without a callback.
                switch (action) {
                    case EVENT_HISTORY_CHANGED:
                        helper.listener.onHistoryChanged(withPlayService);
                        break;
                    case EVENT_FAVORITES_CHANGED:
                        helper.listener.onFavoritesChanged(withPlayService);
                        break;
                    case EVENT_CUSTOM_CHANGED:
                        helper.listener.onCustomChanged(withPlayService);
                        break;
                }
            }
        }
    }
}

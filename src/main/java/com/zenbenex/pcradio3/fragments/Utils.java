/*
 * Sets up deletion of several rows in a ListView: on API 14 and above through a modal multi-choice
 * action mode whose callback gets the activity, the list, the listener and the localized delete
 * label; below that, by registering the list for the fragment's context menu.
 */
package com.zenbenex.pcradio3.fragments;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.zenbenex.pcradio3.R;

import unnamed.ContextActionModeCallback;

public class Utils {
    
    public interface OnRemoveListener {
        /**
         * Receives the ids of the rows chosen for removal.
         */
        public void remove(long[] ids);
    }
    
    @TargetApi(11)
    public static void setupRemoveContextAction(Fragment context, ListView listView, OnRemoveListener listener) {
        FragmentActivity ctx = context.getActivity();
        String remove = ctx.getString(R.string.mnu_delete);
        if (Build.VERSION.SDK_INT >= 14) { 
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            listView.setMultiChoiceModeListener(new ContextActionModeCallback(ctx, listView, listener, remove));
        } else {
            // On this path the fragment's own context-menu handling must do the removing; the
            // listener is not used here.
            context.registerForContextMenu(listView);
        }
    }
}

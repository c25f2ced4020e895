/*
 * Builds an on-screen log: a full-size ScrollView holding one LogView. onCreateView creates both
 * views in code and attaches a LogScrollWatcher to the LogView's text changes. getScrollView gives
 * static access to the scroller. Both fields stay null until onCreateView has run, so getLogView
 * returns null before then.
 */
package com.zenbenex.pcradio3.android.common.logger;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import unnamed.LogScrollWatcher;

public class LogFragment extends Fragment {

    private LogView logView;
    private ScrollView scrollView;

    public View inflateViews() {
        scrollView = new ScrollView(getActivity());
        ViewGroup.LayoutParams scrollParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(scrollParams);
        logView = new LogView(getActivity());
        // Copies the match-parent width, then lets the height wrap the text, so the ScrollView
        // holds content that can grow taller than itself.
        ViewGroup.LayoutParams logParams = new ViewGroup.LayoutParams(scrollParams);
        logParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        logView.setLayoutParams(logParams);
        logView.setClickable(true);
        logView.setFocusable(true);
        logView.setTypeface(Typeface.MONOSPACE);

        // Want to set padding as 16 dips, setPadding accepts pixels.
        int padding = (int) (((double) 16 * getResources().getDisplayMetrics().density) + 0.5);
        // Example: density 2.0 gives 16 * 2.0 + 0.5 = 32.5, which the cast truncates to 32 pixels;
        // the +0.5 rounds to the nearest pixel.
        logView.setPadding(padding, padding, padding, padding);
        logView.setCompoundDrawablePadding(padding);
        logView.setGravity(Gravity.BOTTOM);
        logView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Holo_Medium);
        scrollView.addView(logView);
        return scrollView;
    }

    public static ScrollView getScrollView(LogFragment f) {
        return f.scrollView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View result = inflateViews();

        logView.addTextChangedListener(new LogScrollWatcher(this));

        return result;
    }

    public LogView getLogView() {
        return logView;
    }
}

/*
 * Connects a SleepTimeDialog to its views using ButterKnife's Unbinder contract. The constructor
 * looks up the seek bar and the time-value text, stores them in the dialog's fields, and attaches
 * click listeners to the cancel, set and six preset-time buttons. Those listeners forward clicks
 * to the dialog's handler methods. Each button view is kept in a field so unbind can detach its
 * listener later. Unbind clears everything and can succeed only once per binding.
 */
package com.garrorel.pcradio.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.garrorel.pcradio.R;

import v3.ViewUtils;

public class SleepTimeDialog_ViewBinding implements Unbinder {
    /**
     * Stays non-null until unbind runs; a null value here is how a repeated unbind is detected.
     */
    private SleepTimeDialog target;

    /**
     * Kept only so unbind can remove this button's listener; the same holds for the other button
     * fields below.
     */
    private View viewBtnCancel;

    private View viewBtnSet;

    private View viewBtnTime10;

    private View viewBtnTime15;

    private View viewBtnTime20;

    private View viewBtnTime30;

    private View viewBtnTime45;

    private View viewBtnTime60;

    public SleepTimeDialog_ViewBinding(final SleepTimeDialog target, View source) {
        this.target = target;

        // The dialog's fields are assigned directly, so sbTime and tvTimeValue must be visible
        // from this package; unbind sets them back to null.
        target.sbTime = ViewUtils.castRequiredView(ViewUtils.findRequiredView(R.ViewIds.sbTime, source, "field 'sbTime'"),
                R.ViewIds.sbTime, "field 'sbTime'", SeekBar.class);
        target.tvTimeValue = ViewUtils.castRequiredView(ViewUtils.findRequiredView(R.ViewIds.tvTimeValue, source, "field 'tvTimeValue'"),
                R.ViewIds.tvTimeValue, "field 'tvTimeValue'", TextView.class);
        View view;
        view = ViewUtils.findRequiredView(R.ViewIds.btnCancel, source, "method 'btnCancelClick'");
        viewBtnCancel = view;
        // DebouncingOnClickListener filters rapid repeat clicks and calls doClick. The captured
        // target is the final constructor parameter, not the field.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnCancelClick();
            }
        });
        view = ViewUtils.findRequiredView(R.ViewIds.btnSet, source, "method 'btnSetClick'");
        viewBtnSet = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnSetClick();
            }
        });
        // All six preset buttons share btnTimeClick; the clicked view is cast to Button and passed
        // in, so a tap on btnTime45 hands that button to the handler.
        view = ViewUtils.findRequiredView(R.ViewIds.btnTime10, source, "method 'btnTimeClick'");
        viewBtnTime10 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnTimeClick(ViewUtils.castView(Button.class, v, "doClick", "btnTimeClick"));
            }
        });
        view = ViewUtils.findRequiredView(R.ViewIds.btnTime15, source, "method 'btnTimeClick'");
        viewBtnTime15 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnTimeClick(ViewUtils.castView(Button.class, v, "doClick", "btnTimeClick"));
            }
        });
        view = ViewUtils.findRequiredView(R.ViewIds.btnTime20, source, "method 'btnTimeClick'");
        viewBtnTime20 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnTimeClick(ViewUtils.castView(Button.class, v, "doClick", "btnTimeClick"));
            }
        });
        view = ViewUtils.findRequiredView(R.ViewIds.btnTime30, source, "method 'btnTimeClick'");
        viewBtnTime30 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnTimeClick(ViewUtils.castView(Button.class, v, "doClick", "btnTimeClick"));
            }
        });
        view = ViewUtils.findRequiredView(R.ViewIds.btnTime45, source, "method 'btnTimeClick'");
        viewBtnTime45 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnTimeClick(ViewUtils.castView(Button.class, v, "doClick", "btnTimeClick"));
            }
        });
        view = ViewUtils.findRequiredView(R.ViewIds.btnTime60, source, "method 'btnTimeClick'");
        viewBtnTime60 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnTimeClick(ViewUtils.castView(Button.class, v, "doClick", "btnTimeClick"));
            }
        });
    }

    @Override
    public void unbind() {
        // Reading into a local and then nulling the field makes a second call throw
        // IllegalStateException instead of touching views that were already cleared.
        SleepTimeDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sbTime = null;
        target.tvTimeValue = null;

        // Each listener is removed before its reference is dropped, so the view no longer holds a
        // listener that captures the dialog.
        viewBtnCancel.setOnClickListener(null);
        viewBtnCancel = null;
        viewBtnSet.setOnClickListener(null);
        viewBtnSet = null;
        viewBtnTime10.setOnClickListener(null);
        viewBtnTime10 = null;
        viewBtnTime15.setOnClickListener(null);
        viewBtnTime15 = null;
        viewBtnTime20.setOnClickListener(null);
        viewBtnTime20 = null;
        viewBtnTime30.setOnClickListener(null);
        viewBtnTime30 = null;
        viewBtnTime45.setOnClickListener(null);
        viewBtnTime45 = null;
        viewBtnTime60.setOnClickListener(null);
        viewBtnTime60 = null;
    }
}

/*
 * Shows a title-less, cancelable rating dialog with cancel, remind and rate buttons. Each button's
 * listener calls the matching method here, which dismisses the dialog and then forwards to an
 * optional RateClickListener set by the caller.
 */
package com.zenbenex.pcradio3.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zenbenex.pcradio3.R;

import unnamed.CancelClickListener;
import unnamed.RateButtonClickListener;
import unnamed.RemindClickListener;

public class RateDialog extends DialogFragment {
    /**
     * Optional callback; while it is null, the buttons only dismiss the dialog.
     */
    private RateClickListener clickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature must run before the window content is set, which is why it comes before
        // the layout is inflated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(true);

        return inflater.inflate(R.layout.fragment_rate_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btn_cancel).setOnClickListener(new CancelClickListener(this));
        view.findViewById(R.id.btn_remind).setOnClickListener(new RemindClickListener(this));
        view.findViewById(R.id.btn_rate).setOnClickListener(new RateButtonClickListener(this));
    }

    public void setRateClickListener(RateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void onCancelClick() {
        // Dismisses first and notifies second, so the listener runs with the dialog already
        // closing.
        dismiss();

        if (clickListener != null) {
            clickListener.onCancelClick();
        }
    }

    public void onRemindClick() {
        dismiss();

        if (clickListener != null) {
            clickListener.onRemindClick();
        }
    }

    public void onRateClick() {
        dismiss();

        if (clickListener != null) {
            clickListener.onRateClick();
        }

    }

    /**
     * Host-side callbacks, one for each dialog button.
     */
    public interface RateClickListener {
        void onCancelClick();

        void onRemindClick();

        void onRateClick();
    }
}

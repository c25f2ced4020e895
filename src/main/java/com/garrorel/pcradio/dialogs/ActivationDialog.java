/*
 * Builds the subscription offer dialog, whose two buttons ask the hosting MainActivity to purchase
 * either the yearly or the monthly product. The hosting activity must be a MainActivity, because
 * every call casts getActivity() to it. Prices come from that activity and are shown in the button
 * labels only when both are known.
 */
package com.garrorel.pcradio.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.garrorel.pcradio.MainActivity;
import com.garrorel.pcradio.R;

import k.h_2;
import k.j_2;

public class ActivationDialog extends DialogFragment {

    private void purchaseYearlySubscription(DialogInterface dialog, int which) {
        ((MainActivity) getActivity()).purchase("year_radio_subscribe");
    }

    private void purchaseMonthlySubscription(DialogInterface dialog, int which) {
        ((MainActivity) getActivity()).purchase("month_radio_subscribe");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_activation_dialog, null);
        ButterKnife.a(view, this);
        j_2 builder = new j_2(getActivity(), R.style.AppDialogTheme);
        builder.setView(view);
        String priceYear = ((MainActivity) getActivity()).getProductPrice("year_radio_subscribe");
        String priceMonth = ((MainActivity) getActivity()).getProductPrice("month_radio_subscribe");
        h_2 ad = builder.a;
        // Both prices must be present before either is shown. If one is missing, both buttons fall
        // back to the bare labels from resources.
        if (priceYear != null && priceMonth != null) {
            // With a year label of "Yearly" and a price of "9.99", the text becomes "Yearly 9.99".
            String textYear = getString(R.string.subscription_year) + " " + priceYear;
            ad.h = textYear;
            ad.i = (dialog, which) -> purchaseYearlySubscription(dialog, which);
            String textMonth = getString(R.string.subscription_month) + " " + priceMonth;
            ad.j = textMonth;
            ad.k = (dialog, which) -> purchaseMonthlySubscription(dialog, which);
        } else {
            builder.setPositiveButton(R.string.subscription_year,
                    (dialog, which) -> purchaseYearlySubscription(dialog, which));
            builder.setNegativeButton(R.string.subscription_month,
                    (dialog, which) -> purchaseMonthlySubscription(dialog, which));
        }
        ad.l = ad.a.getText(R.string.cancel);
        ad.m = null;
        return builder.create();
    }
}

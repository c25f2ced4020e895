/*
 * Supplies themed media-route dialogs: both factory overrides return fragments whose
 * onCreateDialog builds a new dialog from requireContext() with R.style.CastDialogTheme. The
 * chooser fragment also passes its getRouteSelector() result to the dialog before returning it.
 */
package com.garrorel.pcradio.cast;

import T1.e_2;
import T1.f_2;
import T1.m_2;
import T1.n_2;

import android.app.Dialog;
import android.os.Bundle;

import androidx.mediarouter.app.d_2;

import com.garrorel.pcradio.R;

public class PCRadioCastDialogFactory extends n_2 {
    @Override
    public f_2 onCreateChooserDialogFragment() {
        return new ThemedChooserFragment();
    }

    @Override
    public m_2 onCreateControllerDialogFragment() {
        return new ThemedControllerFragment();
    }

    public static class ThemedChooserFragment extends f_2 {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            e_2 dialog = new e_2(requireContext(), R.style.CastDialogTheme);
            dialog.i(getRouteSelector());
            return dialog;
        }
    }

    public static class ThemedControllerFragment extends m_2 {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A new dialog is built on each call; the fragment keeps no reference to it.
            return new d_2(requireContext(), R.style.CastDialogTheme);
        }
    }
}

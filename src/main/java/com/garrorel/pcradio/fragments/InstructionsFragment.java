/*
 * Loads a bundled HTML instructions page into the WebView, choosing the _ru page for matching
 * locales and the general page otherwise. It keeps no state, so the release and state hooks stay
 * empty.
 */
package com.garrorel.pcradio.fragments;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;

import com.garrorel.base.ui.fragments.BaseFragment;
import com.garrorel.pcradio.R;

import java.util.Locale;

public class InstructionsFragment extends BaseFragment {

    @BindView
    WebView webView;


    @Override
    public int getLayoutResource() {
        return R.layout.fragment_instructions;
    }

    @Override
    public void initFragment(Bundle restoreState) {
        // The test matches anywhere in the locale string. For example, ru_RU and uk_UA load the
        // _ru page, while en_US falls through to the general page.
        if (Locale.getDefault().toString().contains("RU") || Locale.getDefault().toString().contains("UA")) {
            webView.loadUrl("file:///android_asset/instructions/instructions_ru.htm");
        } else {
            webView.loadUrl("file:///android_asset/instructions/instructions.htm");
        }
    }

    @Override
    public void releaseFragment() { }

    @Override
    public void restoreState(Bundle bundle) { }

    @Override
    public void saveState(Bundle bundle) { }
}

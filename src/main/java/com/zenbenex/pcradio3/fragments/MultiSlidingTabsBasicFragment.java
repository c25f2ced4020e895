/*
 * Reuses SlidingTabsBasicFragment but inflates fragment_sliding_tabs_basic_with_nest as its root
 * and supplies custom_tab as the tab layout.
 */
package com.zenbenex.pcradio3.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.android.slidingtabsbasic.SlidingTabsBasicFragment;

public class MultiSlidingTabsBasicFragment extends SlidingTabsBasicFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sliding_tabs_basic_with_nest, container, false);
    }

    /**
     * Returns custom_tab in place of the base class's tab layout.
     */
    @Override
    protected int getTabLayout() {
        return R.layout.custom_tab;
    }
}

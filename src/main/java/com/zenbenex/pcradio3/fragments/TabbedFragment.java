/*
 * Base for screens that pair a TabHost strip with a ViewPager of fragments, keeping the selected
 * tab and the shown page on the same index. The TabHost gets empty content from a shared content
 * factory, while the pages live in a FragmentPagerAdapter on the child fragment manager.
 * Subclasses supply layout ids and add tabs in onTabsInserting, which runs after both widgets are
 * set up. Selecting a tab moves the pager, and swiping the pager selects the tab. The selected tab
 * index survives recreation under the "tab_id" key.
 */
package com.zenbenex.pcradio3.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.zenbenex.pcradio3.adapters.FragmentPagerAdapter;
import com.zenbenex.pcradio3.adapters.FragmentPagerAdapter.OnApplyFragmentListener;

import unnamed.DummyTabContentFactory;

public abstract class TabbedFragment extends Fragment implements OnTabChangeListener, OnPageChangeListener {

    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private DummyTabContentFactory contentFactory;
    private TabHost tabHost;
    /**
     * Tab index read back from saved state, or 0 on a fresh start.
     */
    private int restoredTabId;

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getMainLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tab host and pager must exist before onTabsInserting, because addTab needs tabHost and
        // contentFactory and addPage needs pagerAdapter.
        initTabHost(view);
        initViewPager(view);

        onTabsInserting();
        restoredTabId = 0;
        if (savedInstanceState != null) {
            restoredTabId = savedInstanceState.getInt("tab_id", 0);
        }
        // Selecting only after the tabs are inserted lets a restored index such as 2 point at an
        // existing tab.
        tabHost.setCurrentTab(restoredTabId);
    }

    @SuppressWarnings("deprecation")
    protected void addNewTab(FragmentTabHost tabHost, String id, View indicator, Class<?> clss) {
        tabHost.addTab(tabHost.newTabSpec(id).setIndicator(indicator), clss, null);
    }

    protected View createTabLayout(String title, Drawable drawable) {
        return createTabLayout(getTabLayoutResId(), title, drawable);
    }

    protected View createTabLayout(int layoutId, String title, Drawable drawable) {
        // Inflated with no parent, so the root usually has no LayoutParams yet.
        View tabLayoutView = LayoutInflater.from(getActivity()).inflate(layoutId, null);
        if (tabLayoutView.getLayoutParams() == null) {
            // Width and height MATCH_PARENT with weight 1 make every tab take an equal share of
            // the strip, e.g. three tabs get a third each.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
                    LayoutParams.MATCH_PARENT, 1f);
            layoutParams.setMargins(0, 0, 0, 0);
            tabLayoutView.setLayoutParams(layoutParams);
        }
        final ImageView iconView = (ImageView) tabLayoutView.findViewById(android.R.id.icon);
        final TextView titleView = (TextView) tabLayoutView.findViewById(android.R.id.title);
        // The title view is kept as the tag so callers can reach it from the tab view.
        tabLayoutView.setTag(titleView);

        // Missing icon or title views in the layout are skipped; a null title or drawable hides
        // the matching view.
        if (titleView != null) {
            titleView.setText(title);
            if (title != null) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        if (iconView != null) {
            if (drawable != null) {
                iconView.setImageDrawable(drawable);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }

        return tabLayoutView;
    }

    protected abstract void onTabsInserting();

    protected abstract int getTabLayoutResId();

    protected abstract int getMainLayoutResId();

    protected abstract int getViewPagerResId();

    public void addFragmentTab(String title, Class<?> fragmentLclass, String tag) {
        addFragmentTab(title, null, fragmentLclass, tag, null);
    }

    public void addFragmentTab(String title, Drawable drawable, Class<?> fragmentLclass, String tag) {
        addFragmentTab(title, drawable, fragmentLclass, tag, null);
    }

    public void addFragmentTab(String title, Class<?> fragmentLclass, String tag, Bundle args) {
        addFragmentTab(title, null, fragmentLclass, tag, args);
    }

    /**
     * One tab plus one page keeps tab index and page index equal; addTab, addDisabledTab or
     * addPage used alone shift that pairing.
     */
    public void addFragmentTab(String title, Drawable icon, Class<?> fragmentLclass, String tag, Bundle args) {
        addTab(title, icon);
        addPage(fragmentLclass, tag, args);
    }
    
    private void addTabSpec(TabSpec tabSpec) {
        tabSpec.setContent(contentFactory);
        tabHost.addTab(tabSpec);
        // The strip shows only when there are two or more tabs: after the first tab the count is 1
        // and it is hidden, after the second it is 2 and shown.
        setTabWidgetVisibility(tabHost.getTabWidget().getTabCount() > 1 ? View.VISIBLE : View.GONE);
    }

    public void setTabWidgetVisibility(int visibility) {
        tabHost.getTabWidget().setVisibility(visibility);
    }

    public void addDisabledTab(String title, Drawable icon) {
        View view = createTabLayout(title, icon);
        // Ids follow the current count, giving "Tab0", "Tab1" and so on, so each id is distinct.
        TabSpec tabSpec = tabHost.newTabSpec("Tab" + tabHost.getTabWidget().getTabCount()).setIndicator(view);
        addTabSpec(tabSpec);
        if (tabHost != null) {
            // The tab just added is the last child, so it is the one disabled and cannot be
            // tapped.
            tabHost.getTabWidget().getChildTabViewAt((tabHost.getTabWidget().getTabCount() - 1)).setEnabled(false);
        }
    }

    public void addTab(String title, Drawable icon) {
        View view = createTabLayout(title, icon);
        addTabSpec(tabHost.newTabSpec("Tab" + tabHost.getTabWidget().getTabCount()).setIndicator(view));
    }

    public void addPage(Class<?> fragmentLclass, String tag, Bundle args) {
        pagerAdapter.addPage(fragmentLclass, tag, args);
    }

    private void initTabHost(View view) {
        contentFactory = new DummyTabContentFactory(this, getActivity());
        tabHost = (TabHost) view.findViewById(android.R.id.tabhost); 
        // setup must run before tabs are added, since it binds the tab widget and content area.
        tabHost.setup();
        tabHost.setOnTabChangedListener(this);
        // No strip under the tabs and no dividers between them.
        tabHost.getTabWidget().setStripEnabled(false);
        tabHost.getTabWidget().setDividerDrawable(null);
    }

    private void initViewPager(View view) {
        viewPager = (ViewPager) view.findViewById(getViewPagerResId());
        // Child fragment manager, so page fragments belong to this fragment rather than the
        // activity.
        pagerAdapter = new FragmentPagerAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    public void setOnApplyFragmentListener(OnApplyFragmentListener listener) {
        pagerAdapter.setOnApplyFragmentListener(listener);
    }
    
    public Fragment getCurrentPage() {
        // Null before the pager is built.
        return pagerAdapter != null ? pagerAdapter.getPrimaryItem() : null;
    }

    @Override
    public void onPageSelected(int position) {
        // Pager position maps straight to tab index; onTabChanged then asks the pager for the same
        // item it already shows.
        setCurrentTab(position);
        hideKeyboard();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the child back stack, so
        // fragments pushed inside the old page are dropped on page change.
        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public View getChildTabViewAt(int position) {
        return tabHost != null ? tabHost.getTabWidget().getChildTabViewAt(position) : null;
    }

    public void setCurrentTabSilently(int position) {
        // Changes only the tab strip's highlighted child, not the TabHost's current tab, so
        // onTabChanged does not run and the pager stays put.
        tabHost.getTabWidget().setCurrentTab(position);
    }

    public void setCurrentTab(int position) {
        tabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}

    @Override
    public void onTabChanged(String tabId) {
        int tabId2 = getCurrentTab();
        viewPager.setCurrentItem(tabId2);
    }

    public int getCurrentTab() {
        return tabHost.getCurrentTab();
    }
    
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getActivity().getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from.
        if (v != null) {
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // tabHost is null if state is saved before the view was created, in which case nothing is
        // stored and restore falls back to 0.
        if (tabHost != null) {
            outState.putInt("tab_id", tabHost.getCurrentTab());
        }
    }
}

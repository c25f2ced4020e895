/*
 * Runs the navigation drawer, which is a SectionGroup of sections inside a DrawerLayout, tied to
 * the action bar through a NavigationDrawerToggle. The host activity must implement
 * NavigationDrawerCallback and must call setUp once the fragment's view exists. selectItem records
 * a position, closes the drawer and notifies the activity. The selected section survives
 * recreation through the saved-state bundle. A shared preference makes the drawer open by itself
 * only on the first launch. Static accessors let helper classes reach private state.
 */
package com.zenbenex.pcradio3.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zenbenex.pcradio3.NavigationDrawerCallback;
import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.views.SectionGroup;

import unnamed.DrawerSyncRunnable;
import unnamed.NavigationDrawerToggle;
import unnamed.SectionCheckListener;

public class NavigationDrawerFragment extends Fragment {

    /**
     * Host activity, cast in onAttach and cleared in onDetach so that selections do not reach a
     * detached activity.
     */
    private NavigationDrawerCallback callback;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * True when state was restored from a bundle; this suppresses the automatic first-run opening
     * after recreation.
     */
    private boolean restoredFromBundle;

    private DrawerLayout drawerLayout;
    private View drawerView;

    /**
     * Whether the drawer has been seen before, as read from preferences in onCreate.
     */
    private boolean learned;
    private View contentView;

    /**
     * Section id checked when the view is created; it defaults to section_list and is replaced by
     * the saved value on recreation.
     */
    private int selectedPosition = R.id.section_list;

    public static ActionBarDrawerToggle drawerToggleOf(NavigationDrawerFragment fragment) {
        return fragment.drawerToggle;
    }

    public static void setDrawerLearned(NavigationDrawerFragment fragment, boolean learned) {
        fragment.learned = learned;
    }

    public static boolean isDrawerLearned(NavigationDrawerFragment fragment) {
        return fragment.learned;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                getActivity());
        // The flag is read before it is overwritten with true, so only the first run ever sees
        // false. commit writes synchronously.
        learned = prefs.getBoolean("navigation_drawer_learned", false);
        prefs.edit().putBoolean("navigation_drawer_learned", true).commit();

        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            restoredFromBundle = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SectionGroup listView = (SectionGroup) contentView.findViewById(R.id.group_sections);

        listView.setOnCheckedChangeListener(new SectionCheckListener(this));

        // The listener is installed before this check, so any change notification the check
        // produces reaches it.
        listView.check(selectedPosition);

    }



    /**
     * Looks up the group on each call; this requires the view to exist, because contentView is
     * null before onCreateView.
     */
    public void setCurrentSection(int sectionId) {
        SectionGroup listView = (SectionGroup) contentView.findViewById(R.id.group_sections);
        listView.check(sectionId);
    }

    public boolean isDrawerOpen() {
        // Stays false until setUp has supplied the layout.
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    /**
     * Must be called by an ActionBarActivity host after the fragment's view is attached;
     * fragmentId is the id of the drawer view in the activity layout.
     */
    public void setUp(int fragmentId, DrawerLayout layout) {
        drawerView = getActivity().findViewById(fragmentId);
        drawerLayout = layout;

        drawerLayout.setDrawerShadow(R.drawable.navigation_drawer_shadow, GravityCompat.START);
        final ActionBar actionBar = getSupportActionBar2();

        // ActionBarDrawerToggle ties the drawer state to the action bar icon.
        // Create the toggle first, then sync and enable its indicator,
        // then set it as the drawer listener.
        drawerToggle = new NavigationDrawerToggle(this, getActivity(), drawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // On first open, open the drawer automatically to inform user.

        if (!learned && !restoredFromBundle) {
            // The drawer opens only when it has never been seen and no bundle was restored, so a
            // rotation does not reopen it.
            drawerLayout.openDrawer(drawerView);
        }

        // Posting to the layout's message queue makes this step run after the current pass instead
        // of during setUp.
        drawerLayout.post(new DrawerSyncRunnable(this));

        drawerToggle.setDrawerIndicatorEnabled(true);

        // As the drawer listener, the toggle tracks slide, open and close events to update its
        // indicator.
        drawerLayout.setDrawerListener(drawerToggle);

        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Static entry point for outside classes; it delegates to the private selectPosition.
     */
    public static void selectItem(NavigationDrawerFragment fragment, int position) {
        fragment.selectPosition(position);
    }

    private void selectPosition(int position) {
        selectedPosition = position;
        // The drawer is closed only if setUp has run; the callback is skipped while detached.
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView);
        }
        if (callback != null) {
            callback.onNavigationDrawerItemSelected(position);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails at attach time with this message
            // instead of later.
            callback = (NavigationDrawerCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same key that onCreate reads back.
        outState.putInt("selected_navigation_drawer_position", selectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Forwards configuration changes so the toggle can refresh its indicator.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If the drawer is open, show the global app actions in the action
        // bar.

        if (drawerLayout != null && isDrawerOpen()) {

            // Global actions are added only while the drawer is open; otherwise this fragment adds
            // nothing to the menu.
            inflater.inflate(R.menu.global, menu);

            configureActionBar();
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Let the drawer toggle handle the item first.
        if (drawerToggle.onOptionsItemSelected(item)) {

            // A true result means the toggle consumed the home tap to open or close the drawer.
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    private void configureActionBar() {
        ActionBar actionBar = getSupportActionBar2();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

    }

    private ActionBar getSupportActionBar2() {
        // The host must be an ActionBarActivity; any other host makes this cast throw.
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Plain holder of icon, title and navigation ids. As a non-static inner class, each instance
     * needs an enclosing fragment.
     */
    public class NavigationItem {

        public int inonResId;

        public int titleResId;

        public int navigationId;

    }
}

/*
 * Hosts an options panel inside the activity's drawer and gives subclasses a simple click
 * dispatch. Once the fragment view exists, it takes the DrawerLayout from the hosting
 * PlayerBaseActivity, finds the drawer and content views in it, and installs a toggle as the
 * drawer listener with a transparent scrim. The home action button opens or closes the right-hand
 * drawer. A runnable posted to the drawer view shifts the content left by the drawer width when
 * the drawer is already open. Option views registered through setupOptionViewClick send their
 * clicks, by view id, to onOptionClick, which subclasses override and which here reports every
 * click as unhandled.
 */
package com.zenbenex.pcradio3.fragments.options;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.activities.PlayerBaseActivity;

public class OptionBaseDrawerFragment extends Fragment {

    /**
     * Set in setupDrawer during onViewCreated; onConfigurationChanged relies on it already being
     * set.
     */
    private ActionBarDrawerToggle drawerToggle;
    private View contentView;
    private DrawerLayout drawerLayout;
    /**
     * Start x of the next pre-API-11 animation, so each zero-length animation begins where the
     * previous one left the content.
     */
    private float lastTranslation;
    private View drawerView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so this fragment receives onOptionsItemSelected for the home item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a PlayerBaseActivity; any other activity makes this cast throw
        // ClassCastException.
        PlayerBaseActivity activity = (PlayerBaseActivity) getActivity();
        drawerLayout = activity.getDrawerLayout();
        // Both views are looked up in the activity's drawer layout, not in this fragment's own
        // view.
        drawerView = drawerLayout.findViewById(R.id.drawerView);
        contentView = drawerLayout.findViewById(R.id.container);
        setupDrawer(drawerView);
    }

    public boolean isDrawerOpen() {
        // Returns false, instead of throwing, when onViewCreated has not yet set the layout.
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    private void setupDrawer(final View drawerView) {
        // A transparent scrim keeps the content undimmed while the drawer is open; the shadow is
        // drawn on the END edge.
        drawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));
        drawerLayout.setDrawerShadow(R.drawable.drawershadow, GravityCompat.END);
        drawerToggle = new ActionBarDrawerToggle(
                getActivity(), drawerLayout,
                R.string.drawer_open_description, R.string.drawer_close_description) {

            public void onDrawerClosed(View view) {

            }

            public void onDrawerOpened(View drawerView) {

            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        // Posted so it runs after the drawer has been laid out and has a width. An already open
        // drawer gives offset 1, so with a 300px drawer the content moves to -300; a closed drawer
        // gives 0 and resets it.
        drawerView.post(new Runnable() {
            @Override
            public void run() {
                float offset = drawerLayout.isDrawerOpen(drawerView) ? 1f : 0f;
                translateView(drawerView, contentView, offset);
            }
        });
    }

    // Shifts the content view along with the drawer; before API 11 a zero-length animation stands in for setTranslationX
    @SuppressLint("NewApi")
    private void translateView(View drawerView, View contentView, float slideOffset) {
        // Negative because the drawer is on the right and pushes the content left; for example,
        // offset 0.5 with a width of 300 gives -150.
        float transValue = slideOffset * drawerView.getWidth();
        transValue = -transValue;
        if (Build.VERSION.SDK_INT >= 11) {
            contentView.setTranslationX(transValue);
        }
        else {
            // With zero duration and fillAfter, the content jumps to transValue and stays there;
            // lastTranslation is saved so the next jump starts from this position.
            TranslateAnimation anim = new TranslateAnimation(lastTranslation, transValue,
                    0.0f, 0.0f);
            anim.setDuration(0);
            anim.setFillAfter(true);
            contentView.startAnimation(anim);

            lastTranslation = transValue;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes to the toggle so it stays in step with the new
        // configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home toggles the right-gravity drawer, but the method still returns the superclass
        // result rather than true.
        if (item != null && item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
            else {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void open() {
        drawerLayout.openDrawer(drawerView);
    }

    public void setupOptionViewClick(View parentView, int id) {
        bindOptionView(parentView, id, optionClickListener);
    }

    /**
     * An id that the layout lacks is skipped silently, so subclass layouts may leave out any
     * option.
     */
    private void bindOptionView(View parentView, int id, View.OnClickListener clickListener) {
        View view = parentView.findViewById(id);
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * A single listener is shared by all option views; the view's id selects the action.
     */
    private View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            onOptionClick(id);
        }
    };

    /**
     * Returns false to mean not handled; subclasses handle their own ids and pass any other id
     * here through super.
     */
    public boolean onOptionClick(int id) {
        return false;
    }

    public static class NavigationItem {
        public int navigationId;
        public int titleResId;
        public int inonResId;
    }
}

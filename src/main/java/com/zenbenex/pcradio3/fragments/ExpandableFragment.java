/*
 * Adds an expand toggle and an automode item to a ProgressBarFragment's options menu. Subclasses
 * set the expandable flag, which controls whether the toggle is visible, and override the two
 * empty hooks that the menu items call.
 */
package com.zenbenex.pcradio3.fragments;

import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.zenbenex.pcradio3.R;

public abstract class ExpandableFragment extends ProgressBarFragment {
    private boolean expandable;

    protected void setExpandable(boolean expandable) {
        // Only a real change refreshes the menu, and only while the fragment is attached, because
        // invalidation needs getActivity().
        if (this.expandable != expandable) {
            this.expandable = expandable;
            if (isAdded()) {
                invalidateOptionsMenu();
            }
        }
    }

    protected void invalidateOptionsMenu() {
        ActivityCompat.invalidateOptionsMenu(getActivity());
    }

    public boolean isExpandable() {
        return expandable;
    }

    protected void onAutomodeClick(){
    }

    protected void onExpandMenuClick() {
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(R.id.menu_toggle_expansion);
        // The toggle item may be absent from the current menu, so it is checked for null.
        if (item != null) {
            item.setVisible(isExpandable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items handled here report true; all other items take the superclass result.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_toggle_expansion:
                onExpandMenuClick();
                break;
            case R.id.menu_automode:
                onAutomodeClick();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}

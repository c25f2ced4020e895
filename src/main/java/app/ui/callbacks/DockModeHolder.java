/*
 * Holds one DockModeFragment reference in a final field set by the constructor.
 */
package app.ui.callbacks;

import com.garrorel.pcradio.fragments.DockModeFragment;

public final class DockModeHolder {
    public final DockModeFragment fragment;

    public DockModeHolder(DockModeFragment dockModeFragment) {
        this.fragment = dockModeFragment;
    }

}

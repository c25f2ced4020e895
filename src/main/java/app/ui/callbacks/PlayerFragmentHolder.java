package app.ui.callbacks;

import com.garrorel.pcradio.fragments.PlayerFragment;

import listeners.FragmentListener;

/**
 * Wraps a PlayerFragment as a FragmentListener, keeping the fragment in a final field set at
 * construction.
 */
public final class PlayerFragmentHolder implements FragmentListener {
    public final PlayerFragment fragment;

    public PlayerFragmentHolder(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
    }

}

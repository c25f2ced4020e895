/*
 * Hosts the settings screen by putting the radio and tracks settings fragments into two child
 * containers and showing a login area only while the hosting activity reports no activation. The
 * activation state is read once when the view is created. After that it changes through a listener
 * registered in onStart and removed in onStop, so updates arrive only while the fragment is
 * started. If the activity does not implement ActivationProvider, the login area keeps the
 * visibility set in its layout and has no click handler.
 */
package com.zenbenex.pcradio3.fragments.sectionsettings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.activities.ActivationProvider;

import unnamed.ActivationLoginClickListener;

public class SectionSettings extends Fragment implements ActivationProvider.ActivationChangeListener {
    private View loginView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_section_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Children are added only on first creation, because after recreation the child fragment
        // manager restores them itself and replacing again would put fresh instances over the
        // restored ones.
        if (savedInstanceState == null) {
            final FragmentManager fm = getChildFragmentManager();
            fm.beginTransaction()
                    .replace(R.id.radio_settings_container, new SectionSettingsRadioFragment())
                    .replace(R.id.tracks_settings_container, new SectionSettingsTracksFragment())
                    .commit();
        }
        loginView = view.findViewById(R.id.activation_login_container);
        refreshLoginVisibility();
    }

    private void refreshLoginVisibility() {
        FragmentActivity activity = getActivity();
        // Needs both the login container from the layout and an activity that can answer
        // isActivated. Without either, nothing is changed.
        if (loginView != null && activity instanceof ActivationProvider) {
            boolean isActivated = ((ActivationProvider) activity).isActivated();
            applyActivationState((ActivationProvider) activity, isActivated);
        }
    }

    /**
     * Shows the login area with a click listener bound to this fragment and the provider, or hides
     * it with GONE. Each call that shows it attaches a new listener in place of the old one.
     */
    private void applyActivationState(ActivationProvider provider, boolean isActivated) {
        if (isActivated) {
            loginView.setVisibility(View.GONE);
        } else {
            loginView.setVisibility(View.VISIBLE);
            loginView.setOnClickListener(new ActivationLoginClickListener(this, provider));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentActivity activity = getActivity();
        if (activity instanceof ActivationProvider) {
            ((ActivationProvider) activity).addActivationListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FragmentActivity activity = getActivity();
        if (activity instanceof ActivationProvider) {
            ((ActivationProvider) activity).removeActivationListener(this);
        }
    }

    @Override
    public void onActivationChanged(boolean isActivated) {
        // Activation callbacks may arrive after the fragment has left its activity, and then
        // getActivity can no longer be cast to the provider.
        if (isDetached()) return;
        FragmentActivity activity = getActivity();
        if (activity instanceof ActivationProvider) {
            applyActivationState((ActivationProvider) activity, isActivated);
        }
    }
}

/*
 * Swaps a single container (R.id.content) between two child screens for the cloud settings: an
 * entrance screen and a preferences screen. The entrance login button makes the parent show
 * preferences, and the preferences exit button makes it show the entrance again. Each switch first
 * looks up an existing child by tag and creates a new one only if none is found. Both children
 * cast getParentFragment to SectionSettingsCloudFragment, so they work only when added as children
 * of this fragment. The entrance form button opens a separate login form screen through
 * SubActivity.
 */
package com.zenbenex.pcradio3.fragments.sectionsettings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.activities.SubActivity;
import com.zenbenex.pcradio3.fragments.LoginFormFragment;

import unnamed.CloudEntranceFormClickListener;
import unnamed.CloudEntranceLoginClickListener;
import unnamed.CloudPreferencesAnimationClickListener;
import unnamed.CloudPreferencesExitClickListener;

public class SectionSettingsCloudFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_section_settings_cloud, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The entrance screen is placed only on first creation. After recreation, whichever child
        // was showing is restored by the child fragment manager.
        if (savedInstanceState == null) {
            setEntranceForm();
        }
    }

    public void setPreferencesForm() {
        final FragmentManager fm = getChildFragmentManager();
        // Reusing the fragment tagged "preferences" keeps one instance across switches; replace
        // then removes whatever currently occupies R.id.content.
        Fragment preferencesFragment = fm.findFragmentByTag("preferences");
        if (preferencesFragment == null)
            preferencesFragment = new CloudPreferencesFragment();
        fm.beginTransaction()
                .replace(R.id.content, preferencesFragment, "preferences")
                .commit();
    }

    public void setEntranceForm() {
        final FragmentManager fm = getChildFragmentManager();
        // Same lookup and replace as setPreferencesForm, with the tag "entrance".
        Fragment entranceFragment = fm.findFragmentByTag("entrance");
        if (entranceFragment == null)
            entranceFragment = new CloudEntranceFragment();
        fm.beginTransaction()
                .replace(R.id.content, entranceFragment, "entrance")
                .commit();
    }

    public static class CloudEntranceFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_section_settings_cloud_entrance, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            View btLogin = view.findViewById(R.id.login);
            View btForm = view.findViewById(R.id.form);
            btLogin.setOnClickListener(new CloudEntranceLoginClickListener(this));
            btForm.setOnClickListener(new CloudEntranceFormClickListener(this));
        }

        public void onLoginClick() {
            // Throws ClassCastException if the parent is of another type, and fails on null if
            // this fragment is not nested in a parent.
            SectionSettingsCloudFragment parent = (SectionSettingsCloudFragment) getParentFragment();
            parent.setPreferencesForm();
        }

        /**
         * A static entry point so listener classes can reach the private showLoginForm.
         */
        public static void openLoginForm(CloudEntranceFragment fragment) {
            fragment.showLoginForm();
        }

        private void showLoginForm() {
            // Starts a sub-activity that hosts LoginFormFragment by class name under the tag
            // "login_form" with no arguments.
            SubActivity.startSubActivity(
                    getActivity(), LoginFormFragment.class.getName(),
                    "login_form", null,
                    2131165297, 2130837700
            );
        }
    }

    public static class CloudPreferencesFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_section_settings_cloud_preferences, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            view.findViewById(R.id.btExit).setOnClickListener(new CloudPreferencesExitClickListener(this));
            View btAnimation = view.findViewById(R.id.btAnimation);
            ImageView animationView = (ImageView) view.findViewById(R.id.animatableImage);
            // The rotate animation is loaded from resources and its duration is set to 1000 ms. It
            // is then handed to the click listener together with the target image.
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
            animation.setDuration(1000);
            btAnimation.setOnClickListener(new CloudPreferencesAnimationClickListener(this, animation, animationView));
        }

        public void onExitClick() {
            // Same parent requirement as onLoginClick: this fragment must be a child of
            // SectionSettingsCloudFragment.
            SectionSettingsCloudFragment parent = (SectionSettingsCloudFragment) getParentFragment();
            parent.setEntranceForm();
        }
    }
}

/*
 * Provides a list screen that switches between a centered large progress spinner and a list
 * container, which holds the list and an empty-message text view. onCreateView builds this view
 * tree in code around the AbsListView returned by the abstract createMainListView. ensureList then
 * finds the parts by id and caches them, and every public accessor calls it first. setListShown
 * swaps the two containers' visibility, with or without fades. onDestroyView drops every cached
 * view so the next view is looked up afresh.
 */
package com.zenbenex.pcradio3.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import unnamed.EnsureListRunnable;

public abstract class ProgressBarFragment extends Fragment {
    /**
     * Fixed ids given to the views built in code, so ensureList can find them with findViewById.
     */
    private static final int INTERNAL_EMPTY_ID = 0x00ff0001;
    private static final int INTERNAL_PROGRESS_CONTAINER_ID = 0x00ff0002;
    private static final int INTERNAL_LIST_CONTAINER_ID = 0x00ff0003;

    /**
     * Created on the thread that constructs the fragment and used to post ensureListRunnable.
     */
    final private Handler handler = new Handler();

    final private Runnable ensureListRunnable = new EnsureListRunnable(this);

    /**
     * The empty message kept across view recreation. While it is null, setEmptyText has not yet
     * attached the text view as the empty view.
     */
    private CharSequence emptyMessage;

    private AbsListView listView;
    private View emptyView;
    private TextView emptyTextView;
    private View progressContainer;
    private View listContainer;

    /**
     * Starts false; ensureList sets it to true once the views are found.
     */
    private boolean listShown;

    protected abstract AbsListView createMainListView(Context context);

    public static AbsListView listViewOf(ProgressBarFragment fragment) {
        return fragment.listView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        FragmentActivity fragmentActivity = getActivity();
        FrameLayout rootView = new FrameLayout(fragmentActivity);

        LinearLayout progressContainer = new LinearLayout(fragmentActivity);
        progressContainer.setId(INTERNAL_PROGRESS_CONTAINER_ID);
        progressContainer.setOrientation(LinearLayout.VERTICAL);
        // The spinner starts hidden and the list visible, matching listShown becoming true in
        // ensureList.
        progressContainer.setVisibility(View.GONE);
        progressContainer.setGravity(Gravity.CENTER);

        ProgressBar progressBar = new ProgressBar(fragmentActivity, null, android.R.attr.progressBarStyleLarge);
        progressContainer.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        rootView.addView(progressContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout listContainer = new FrameLayout(fragmentActivity);
        listContainer.setId(INTERNAL_LIST_CONTAINER_ID);

        TextView emptyTextView = new TextView(getActivity());
        emptyTextView.setId(INTERNAL_EMPTY_ID);
        emptyTextView.setGravity(Gravity.CENTER);
        listContainer.addView(emptyTextView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The subclass supplies the list, and the android.R.id.list id lets ensureList find it.
        AbsListView gridView = createMainListView(getActivity());
        gridView.setId(android.R.id.list);
        gridView.setDrawSelectorOnTop(false);
        listContainer.addView(gridView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        rootView.addView(listContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        rootView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ensureList();
    }

    @Override
    public void onDestroyView() {
        // Removes a still-pending posted runnable so it cannot run against a destroyed view.
        handler.removeCallbacks(ensureListRunnable);
        listView = null;
        listShown = false;

        listContainer = null;
        progressContainer = null;
        emptyView = null;
        emptyTextView = null;

        super.onDestroyView();
    }

    public boolean isListShown() {
        return listShown;
    }

    public void setListShown(boolean shown) {
        setListShownInternal(shown, true);
    }

    /**
     * Like {@link #setListShown(boolean)}, but no animation is used when
     * transitioning from the previous state.
     */
    public void setListShownNoAnimation(boolean shown) {
        setListShownInternal(shown, false);
    }

    private void setListShownInternal(boolean shown, boolean animate) {

        ensureList();
        // Returns early when there is no view, and also when the root is itself an AbsListView,
        // which has no containers.
        if (progressContainer == null) {
            return;
        }
        // Repeated calls with the same state do nothing, so animations are not restarted.
        if (listShown == shown) {
            return;
        }
        listShown = shown;
        // For example, setListShown(true) while loading fades the spinner out and the list in,
        // then sets the spinner GONE and the list VISIBLE.
        if (shown) {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
                listContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in));
            } else {
                // Stops any fade still running from an earlier animated call before the visibility
                // jumps.
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }
            progressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in));
                listContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
            } else {
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }
            progressContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        }
    }

    public void setSelection(int position) {
        ensureList();
        // Requires the view to exist, because ensureList leaves listView null before onCreateView.
        listView.setSelection(position);
    }

    public int getSelectedItemPosition() {
        ensureList();
        return listView.getSelectedItemPosition();
    }

    public long getSelectedItemId() {
        ensureList();
        return listView.getSelectedItemId();
    }

    public void setEmptyText(CharSequence text) {
        ensureList();

        // No-op when there is no view or when the root is a bare list without the internal text
        // view.
        if (emptyTextView == null) {
            return;
        }

        emptyTextView.setText(text);
        // Only the first call attaches the text view as the empty view; later calls only change
        // its text.
        if (emptyMessage == null) {
            listView.setEmptyView(emptyTextView);
        }
        // Stored so ensureList can reapply it after the view is recreated.
        emptyMessage = text;
    }

    public AbsListView getListView() {
        ensureList();
        return listView;
    }

    private void ensureList() {
        // The list is cached after the first successful lookup, so repeated calls return at once.
        if (listView != null) {
            return;
        }
        View root = getView();
        // Before onCreateView or after onDestroyView there is no view, so nothing is cached.
        if (root == null) {
            return;
        }
        // A root that is itself the list is used directly, with no containers or empty view.
        if (root instanceof AbsListView) {
            listView = (AbsListView) root;
        } else {
            emptyTextView = (TextView) root
                    .findViewById(INTERNAL_EMPTY_ID);
            // The internal text view is hidden when found. When it is absent, a view with
            // android.R.id.empty from the content is used instead.
            if (emptyTextView == null) {
                emptyView = root
                        .findViewById(android.R.id.empty);
            } else {
                emptyTextView.setVisibility(View.GONE);
            }
            progressContainer = root
                    .findViewById(INTERNAL_PROGRESS_CONTAINER_ID);
            listContainer = root
                    .findViewById(INTERNAL_LIST_CONTAINER_ID);

            View rawListView = root.findViewById(android.R.id.list);
            // A missing view and a view of the wrong type fail with different messages.
            if (!(rawListView instanceof AbsListView)) {
                if (rawListView == null) {
                    throw new RuntimeException(
                            "Your content must have a ListView whose id attribute is " +
                                    "'android.R.id.list'");
                }
                throw new RuntimeException(
                        "Content has view with id attribute 'android.R.id.list' "
                                +
                                "that is not a ListView class");
            }
            listView = (AbsListView) rawListView;
            // A custom empty view takes precedence over the stored message.
            if (emptyView != null) {
                listView.setEmptyView(emptyView);
            } else if (emptyMessage != null) {
                emptyTextView.setText(emptyMessage);
                listView.setEmptyView(emptyTextView);
            }
        }
        // Marks the list as shown, matching the initial visibility set in onCreateView.
        listShown = true;
        // Queues ensureListRunnable on the handler; onDestroyView removes it if it is still
        // pending.
        handler.post(ensureListRunnable);
    }
}

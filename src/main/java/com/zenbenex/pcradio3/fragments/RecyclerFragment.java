/*
 * Hosts a RecyclerView from recycler_fragment and gives it the layout manager returned by the
 * overridable createLayoutManager, which is a LinearLayoutManager by default. getRecyclerView
 * returns null until onViewCreated has run.
 */
package com.zenbenex.pcradio3.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbenex.pcradio3.R;

public class RecyclerFragment extends Fragment {
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycler_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        // A new manager is created on every view creation because a layout manager cannot be
        // shared between RecyclerViews.
        layoutManager = createLayoutManager();

        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Subclasses override this to use a different layout manager; it is called once per
     * onViewCreated.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}

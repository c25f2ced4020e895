/*
 * Supplies a placeholder fragment whose view is the fragment_dummy_item layout, with its
 * item_title text set to a fixed value.
 */
package com.zenbenex.pcradio3.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbenex.pcradio3.R;

public class DummyFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The fragment manager attaches the returned view to the container itself
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_dummy_item, container, false);

        // The title is always the literal "1", so every instance shows the same text whatever
        // arguments or state the fragment has.
        TextView tv = (TextView) view.findViewById(R.id.item_title);
        tv.setText(String.valueOf(1));
        return view;
    }
}

/*
 * Shows a title-less dialog with a pager of five PremiumSlide pages and year, month and close
 * buttons. onViewCreated builds the pages and wires each button to a listener object constructed
 * with this dialog. Year and month clicks reach the host only through the callback set by
 * setPremiumClickListener, and close() dismisses the dialog.
 */
package com.zenbenex.pcradio3.fragments.premium;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.adapters.FragmentInfo;
import com.zenbenex.pcradio3.adapters.FragmentPagerAdapter;
import com.zenbenex.pcradio3.views.SlideView;

import java.util.ArrayList;
import java.util.List;

import unnamed.PremiumCloseClickListener;
import unnamed.PremiumMonthClickListener;
import unnamed.PremiumYearClickListener;

public class PremiumDialog extends DialogFragment {

	private PremiumDialog$PremiumClickListener premiumClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The no-title feature has to be requested before the dialog's content is set, which is
		// why it happens here, before the view is returned.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return inflater.inflate(2130903099, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		SlideView slideView = (SlideView) view.findViewById(R.id.slideView);
		View premiumYear = view.findViewById(R.id.premium_year);
		View premiumMonth = view.findViewById(R.id.premium_month);
		View premiumClose = view.findViewById(R.id.premium_close);

		// The child fragment manager is used because the slides are fragments nested inside this
		// dialog fragment.
		FragmentPagerAdapter adapter = new FragmentPagerAdapter(getActivity(), getChildFragmentManager());
		adapter.clear();
		adapter.addAllPages(buildSlides());
		slideView.setAdapter(adapter);

		premiumYear.setOnClickListener(new PremiumYearClickListener(this));
		premiumMonth.setOnClickListener(new PremiumMonthClickListener(this));
		premiumClose.setOnClickListener(new PremiumCloseClickListener(this));

	}

	/**
	 * Forwards to the host callback; with no callback set, the click is dropped. onMonthClick
	 * behaves the same way.
	 */
	public void onYearClick() {
		if (premiumClickListener != null)
			premiumClickListener.onYearClick();
	}

	public void onMonthClick() {
		if (premiumClickListener != null)
			premiumClickListener.onMonthClick();
	}

	/**
	 * Can be called before or after the view exists, since the field is only read when a click
	 * arrives; passing null stops forwarding.
	 */
	public void setPremiumClickListener(PremiumDialog$PremiumClickListener premiumClickListener) {
		this.premiumClickListener = premiumClickListener;
	}

	public void close() {
		this.dismiss();
	}

	/**
	 * Every entry names PremiumSlide as the page class, passes the same key string in two
	 * positions, and carries a bundle of title, description, icon and background-color ids from
	 * PremiumSlide.bulidBundle. So all five slides are the same fragment type and differ only in
	 * their arguments.
	 */
	private List<FragmentInfo> buildSlides() {
		List<FragmentInfo> pages = new ArrayList<FragmentInfo>();
		pages.add(new FragmentInfo(PremiumSlide.class, "quality", PremiumSlide.bulidBundle(2131165346,
				2131165347, 2130837731, 2131296363), "quality"));
		pages.add(new FragmentInfo(PremiumSlide.class, "record", PremiumSlide.bulidBundle(2131165348,
				2131165349, 2130837732, 2131296364), "record"));
		pages.add(new FragmentInfo(PremiumSlide.class, "my_channels",
				PremiumSlide.bulidBundle(2131165352, 2131165353,
						2130837730, 2131296366), "my_channels"));
		pages.add(new FragmentInfo(PremiumSlide.class, "alarm", PremiumSlide.bulidBundle(2131165354,
				2131165355, 2130837728, 2131296367), "alarm"));
		pages.add(new FragmentInfo(PremiumSlide.class, "adds",
				PremiumSlide.bulidBundle(2131165356, 2131165357,
						2130837727, 2131296368), "adds"));

		return pages;
	}

}

/*
 * Drives the side drawer: a list of station groups, a country picker, a three-level stream quality
 * switch, a premium entry and a favorites toggle. Country choice and favorites mode come from the
 * shared RadioList instance, quality comes from the "Quality" preference, and updateDrawerUI
 * copies all of them onto the widgets. User actions either change that state and redraw, or post
 * events on the default EventDispatcher. Incoming invalidate events redraw the drawer, and the
 * help event shows its tooltips.
 */
package com.garrorel.pcradio.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garrorel.base.ui.fragments.BaseFragment;
import com.garrorel.pcradio.Prefs;
import com.garrorel.pcradio.R;
import com.garrorel.pcradio.adapters.GroupsRVAdapter;
import com.garrorel.pcradio.data.CountryItem;
import com.garrorel.pcradio.data.GroupItem;
import com.garrorel.pcradio.data.RadioList;
import com.garrorel.pcradio.events.EventInvalidateDrawerMenu;
import com.garrorel.pcradio.events.EventInvalidateListAdapters;
import com.garrorel.pcradio.events.EventInvalidatePagerAdapter;
import com.garrorel.pcradio.events.EventSelectGroup;
import com.garrorel.pcradio.events.EventSelectStation;
import com.garrorel.pcradio.events.EventShowHelp;
import com.garrorel.pcradio.events.EventToggleFavorites;
import com.garrorel.pcradio.utils.LogHelper;
import com.garrorel.pcradio.utils.TooltipUtils;

import dialog.DialogBuilder;
import dialog.DialogParams;

import eventbus.EventDispatcher;
import eventbus.EventHandler;

import java.util.ArrayList;
import java.util.List;

import tooltip.TooltipPosition;

public class DrawerMenuFragment extends BaseFragment {

	public DrawerMenuFragment() {
		// Assigned at construction, so radioList is set before any view callback can use it.
		radioList = RadioList.getInstance();
	}

	@BindView(R.id.rvGroups) RecyclerView rvGroups;
	@BindView(R.id.btnCountries) Button btnCountries;
	@BindView(R.id.rgQuality) RadioGroup rgQuality;
	@BindView(R.id.btnPremium) Button btnPremium;
	@BindView(R.id.fabFavorites) FloatingActionButton fabFavorites;

	RadioList radioList;

	/**
	 *	Fragment e base lifecycle methods
	 */

	@Override
	public void initFragment(Bundle args) {
		rvGroups.setHasFixedSize(true);
		rvGroups.setLayoutManager(new LinearLayoutManager(getContext()));
		// A tap on a group row goes to selectGroup, which only posts an event.
		rvGroups.setAdapter(new GroupsRVAdapter(group -> selectGroup(group)));
		updateDrawerUI();
		// false is passed on as hideAtClick; the help event later shows the same tips with true.
		showToolTips(false);
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_drawer_menu;
	}

	/**
	 * Nothing is saved or restored here, because updateDrawerUI rebuilds the widgets from
	 * RadioList and the stored preference.
	 */
	@Override
	public void saveState(Bundle outState) {
	}

	@Override
	public void restoreState(Bundle savedInstanceState) {
	}

	@Override
	public void releaseFragment() {
	}


	/**
	 *	Button's click listeners
	 */

	@OnClick(R.id.rgBtnQualityHi)
	public void btnHiClick() {
		// Quality codes are 0 low, 1 medium and 2 high, the same values updateDrawerUI maps back
		// to radio buttons.
		changeQuality(2);
	}

	@OnClick(R.id.rgBtnQualityMed)
	public void btnMedClick() {
		changeQuality(1);
	}

	@OnClick(R.id.rgBtnQualityLow)
	public void btnLowClick() {
		changeQuality(0);
	}

	@OnClick(R.id.btnCountries)
	public void btnCountriesClick() {
		showCountryChooser();
	}

	@OnClick(R.id.btnPremium)
	public void btnPremium(){
		navigate(R.id.action_global_activationDialog);
	}

	@OnClick(R.id.fabFavorites)
	public void fabFavoritesClick() {
		EventDispatcher.getDefault().post(new EventToggleFavorites());
	}


	/**
	 *	Events handlers
	 */

	@EventHandler
	public void onEvent(EventInvalidateListAdapters evt) {
		// The group rows are redrawn before the rest of the drawer; getAdapter() returns the
		// GroupsRVAdapter set in initFragment.
		rvGroups.getAdapter().notifyDataSetChanged();
		updateDrawerUI();
	}

	@EventHandler
	public void onEvent(EventInvalidateDrawerMenu evt) {
		updateDrawerUI();
	}

	@EventHandler
	public void onEvent(EventShowHelp evt) {
		showToolTips(true);
	}


	/**
	 *	Single click group selection handler
	 */

	private void selectGroup(GroupItem group) {
		EventDispatcher.getDefault().post(new EventSelectGroup(group));
	}


	/**
	 *	Auxiliary methods
	 */

	public void updateDrawerUI() {
		String countryName;
		// -1 is the id for no country filter, which is shown with the all-countries label.
		if (radioList.getSelectedCountryId() != -1) {
			countryName = radioList.getSelectedCountry();
		} else {
			countryName = getString(R.string.all_countries);
		}
		btnCountries.setText(countryName);

		// Defaults to 1 (medium) when nothing is stored; a stored value other than 0, 1 or 2
		// matches no case and leaves the radio group as it was.
		int quality = Prefs.getPrefs(getContext()).getInt("Quality", 1);
		switch (quality) {
			case 0:
				rgQuality.check(R.id.rgBtnQualityLow);
				break;
			case 1:
				rgQuality.check(R.id.rgBtnQualityMed);
				break;
			case 2:
				rgQuality.check(R.id.rgBtnQualityHi);
				break;
		}

		// The premium button is shown only while isActivated() returns false.
		if (isActivated()) {
			btnPremium.setVisibility(View.GONE);
		} else {
			btnPremium.setVisibility(View.VISIBLE);
		}

		if (radioList.inFavMode()) {
			fabFavorites.setImageResource(R.drawable.ic_action_star);
		} else {
			fabFavorites.setImageResource(R.drawable.ic_action_star_border);
		}
	}

	private void changeQuality(int quality) {
		LogHelper.e(TAG, "changeQuality " + quality);
		// Stores the new code, redraws the drawer from it, then posts a station-selection event
		// with a null station.
		Prefs.getPrefs(getContext()).edit().putInt("Quality", quality).apply();
		updateDrawerUI();
		EventDispatcher.getDefault().post(new EventSelectStation(null));
	}

	private void showToolTips(boolean hideAtClick) {
		TooltipUtils.showTooltip(
				getContext(),
				301,
				fabFavorites,
				getString(R.string.tooltip_favorites),
				TooltipPosition.RIGHT,
				hideAtClick);
		TooltipUtils.showTooltip(
				getContext(),
				302,
				getView(),
				getString(R.string.tooltip_drawer_menu),
				TooltipPosition.RIGHT,
				hideAtClick);
	}

	// Show country chooser dialog
	public void showCountryChooser() {
		DialogBuilder builder = new DialogBuilder(getContext(), R.style.AppDialogTheme);
		builder.setTitle(R.string.country_chooser);

		final List<CountryItem> countries = radioList.getCountries();

		// Stays 0, the all-countries entry, when the selected id is -1 or matches no listed
		// country.
		int selectedIdx = 0;
		ArrayList<String> names = new ArrayList<>();
		// Index 0 is the all-countries entry, so country i sits at index i + 1; with country ids 5
		// and 9 and id 9 selected, names has three entries and selectedIdx becomes 2.
		names.add(getString(R.string.all_countries));
		for (int i = 0; i < countries.size(); i++) {
			names.add(countries.get(i).name);
			if (countries.get(i).id == radioList.getSelectedCountryId())
				selectedIdx = i + 1;
		}

		// Single choice list; the first entry stands for all countries
		DialogParams params = builder.params;
		params.items = names.toArray(new CharSequence[countries.size()]);
		params.itemClickListener = (dialog, which) -> {
			// This undoes the one-step shift: picking index 2 in the example above selects
			// countries.get(1), id 9, while index 0 clears the filter with -1.
			if (which == 0) {
				radioList.setCurrentCountryId(-1);
			} else {
				radioList.setCurrentCountryId(countries.get(which - 1).id);
			}
			// Pager listeners are told to rebuild for the new country before the drawer's own
			// label is redrawn and the dialog is closed.
			EventDispatcher.getDefault().post(new EventInvalidatePagerAdapter());
			updateDrawerUI();
			dialog.dismiss();
		};
		params.checkedItem = selectedIdx;
		params.singleChoice = true;

		// Cancel only closes the dialog and leaves the country unchanged.
		builder.setNegativeButton(
				R.string.cancel,
				(dialog, which) -> dialog.dismiss());

		builder.create().show();
	}
}

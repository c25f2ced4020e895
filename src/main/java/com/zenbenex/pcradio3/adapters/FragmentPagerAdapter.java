/*
 * Builds ViewPager pages from a list of FragmentInfo entries. Each fragment is either reused from
 * the FragmentManager under the page's tag or created by class name with the page's arguments.
 * instantiateItem and destroyItem lazily open one transaction, which finishUpdate commits with
 * state loss allowed and then executes at once. setPrimaryItem moves menu visibility and the
 * user-visible hint to the current page, and an optional OnApplyFragmentListener is told of each
 * instantiated fragment and each change of primary fragment. The adapter saves and restores no
 * state of its own.
 */
package com.zenbenex.pcradio3.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over FragmentInfo pages. Pages that scroll away are detached rather than removed, and
 * all changes in one update pass share a single transaction.
 */
public class FragmentPagerAdapter extends PagerAdapter {

	/**
	 * Transaction for the current update pass; null between passes.
	 */
	private FragmentTransaction transaction = null;
	private Context context;
	private final FragmentManager fragmentManager;
	private Fragment primaryFragment = null;
	private List<FragmentInfo> pages = new ArrayList<FragmentInfo>();
	OnApplyFragmentListener applyListener;

	/**
	 * onInstance follows every instantiateItem; onFragmentApply follows each change of primary
	 * fragment.
	 */
	public interface OnApplyFragmentListener {
		void onInstance(Fragment fragment);

		void onFragmentApply(Fragment fragment);

	}

	public FragmentPagerAdapter(Context context, FragmentManager fm) {
		this.context = context;
		this.fragmentManager = fm;
	}

	@Override
	public void startUpdate(ViewGroup container) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment;
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}

		final long itemId = getItemId(position);
		FragmentInfo info = pages.get(position);
		// Do we already have this fragment?
		String tag;
		// The page's own tag wins; otherwise one is built from container id and item id, e.g.
		// container 7 and position 2 give "android:switcher:7:2".
		if (info.tag != null) {
			tag = info.tag;
		} else {
			tag = makeFragmentTag(container.getId(), itemId);
		}
		fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment != null) {
			transaction.attach(fragment);
		} else {
			fragment = getItem(info);
			transaction.add(container.getId(), fragment, tag);
		}
		info.fragment = fragment;
		// Pages other than the primary start hidden from the options menu and not user-visible;
		// setPrimaryItem turns this on for the current one.
		if (fragment != primaryFragment) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		dispatchInstance(fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		// Detaching keeps the fragment in the manager, so instantiateItem can find it by its tag
		// later. A fragment that no longer belongs to any page is removed instead.
		if (getItemPosition(object) == POSITION_NONE) {
			transaction.remove((Fragment) object);
		} else {
			transaction.detach((Fragment) object);
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		// Acts only on a change, so repeated calls for the same page do not re-dispatch
		// onFragmentApply.
		if (fragment != primaryFragment) {
			if (primaryFragment != null) {
				primaryFragment.setMenuVisibility(false);
				primaryFragment.setUserVisibleHint(false);
			}
			if (fragment != null ) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			primaryFragment = fragment;
			dispatchApply(fragment);
		}
	}

	private void dispatchInstance(Fragment fragment) {
		if (applyListener != null) {
			applyListener.onInstance(fragment);
		}
	}

	private void dispatchApply(Fragment fragment) {
		if (applyListener != null) {
			applyListener.onFragmentApply(fragment);
		}
	}

	public void setOnApplyFragmentListener(OnApplyFragmentListener listener) {
		this.applyListener = listener;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			// Allowing state loss lets the commit run after the host saved its state.
			// executePendingTransactions then applies it at once, so fragment views exist when the
			// pager matches them through isViewFromObject.
			transaction.commitAllowingStateLoss();
			transaction = null;
			fragmentManager.executePendingTransactions();
		}

	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return ((Fragment) o).getView() == view;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	public void upadteOptionMenu(int position) {
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * Item id equals position, so generated tags for untagged pages follow position.
	 */
	public long getItemId(int position) {
		return position;
	}

	private static String makeFragmentTag(int viewId, long id) {
		return "android:switcher:" + viewId + ":" + id;
	}

	public void addPage(Class<?> clss, String tag, Bundle args) {
		addPage(clss, tag, args, null);
	}

	public void addPage(Class<?> clss, String tag, Bundle args, String title) {
		FragmentInfo info = new FragmentInfo(clss, tag, args, title);
		addPage(info);
	}

	/**
	 * Picks up a fragment already registered under the tag, so getItemPosition can match it before
	 * instantiateItem runs.
	 */
	public void addPage(FragmentInfo info) {
		info.fragment = fragmentManager.findFragmentByTag(info.tag);
		pages.add(info);
		notifyDataSetChanged();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		FragmentInfo info = pages.get(position);
		return info.title;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public int getItemPosition(Object object) {
		for (int i = 0; i < pages.size(); i++) {
			if (pages.get(i).fragment == object) {
				return i;
			}
		}
		return POSITION_NONE;
	}

	/**
	 * After this, every existing fragment maps to POSITION_NONE, so the next update removes them.
	 */
	public void clear() {
		pages.clear();
		notifyDataSetChanged();
	}

	/**
	 * Creates a new instance on every call and stores it in the info, replacing any earlier one.
	 */
	public Fragment getItem(FragmentInfo info) {
		info.fragment = Fragment.instantiate(context,
				info.clss.getName(), info.args);
		return info.fragment;
	}

	public Fragment getPrimaryItem() {
		return primaryFragment;
	}

	public void addAllPages(List<FragmentInfo> items) {
		for (FragmentInfo info : items) {
			addPage(info);
		}

	}
}

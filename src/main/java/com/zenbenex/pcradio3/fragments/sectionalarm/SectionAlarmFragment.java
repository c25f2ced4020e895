/*
 * Hosts the alarm section as a sliding-tab screen with two pages, the alarm clock first and the
 * timer second. It also relays activity results down to its child fragments.
 */
package com.zenbenex.pcradio3.fragments.sectionalarm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.adapters.FragmentInfo;
import com.zenbenex.pcradio3.android.common.logger.Log;
import com.zenbenex.pcradio3.android.slidingtabsbasic.SlidingTabsBasicFragment;

import java.util.ArrayList;
import java.util.List;

public class SectionAlarmFragment extends SlidingTabsBasicFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        List<FragmentInfo> pages = new ArrayList<>();
        pages.add(new FragmentInfo(AlarmClockFragment.class, null, null, getString(R.string.tab_alarm_clock)));
        pages.add(new FragmentInfo(TimerFragment.class, null, null, getString(R.string.tab_timer)));
        // Pages are registered after the parent has set up the view in super.onViewCreated.
        setPages(pages);
    }

    @Override
    protected int getTabLayout()
    {
        return R.layout.fragment_sliding_tabs_alarm;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "" + data);

        // Results reach this fragment first and are passed on here so the tab pages receive them
        // too.
        callOnActivityResultOnChildFragments(this, requestCode, resultCode, data);
    }

    public static void callOnActivityResultOnChildFragments(Fragment fragment, int requestCode, int resultCode, Intent data)
    {
        FragmentManager fm = fragment.getChildFragmentManager();
        if (fm != null)
        {
            List<Fragment> fragments = fm.getFragments();
            if (fragments != null)
            {
                for (Fragment childFragment : fragments)
                {
                    // Child lists may hold null entries, and fragments that are detached or being
                    // removed are skipped, so only live pages get the result.
                    if (childFragment != null && !childFragment.isDetached() && !childFragment.isRemoving())
                    {
                        childFragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

}

/*
 * Container activity that shows one fragment chosen by the code that starts it. The static
 * starters put a SubActivity$AcivityFragmentInfo under "container_data" and the fragment arguments
 * under "fragment_data". onCreate reads both back to set the action bar icon and title and to add
 * the fragment. The home button and finish close it with a slide-out animation.
 */
package com.zenbenex.pcradio3.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.zenbenex.pcradio3.R;

public class SubActivity extends BillingBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        if (intent != null) {
            SubActivity$AcivityFragmentInfo info = (SubActivity$AcivityFragmentInfo) intent.getSerializableExtra("container_data");
            Bundle fragmentArgs = intent.getBundleExtra("fragment_data");

            // Without the info extra the screen shows no fragment, title or icon. The fragment is
            // added only on a fresh start, since a recreated activity gets it back from the
            // fragment manager.
            if (info != null) {
                getSupportActionBar().setIcon(info.iconResId);
                setTitle(info.titleResId);

                if (savedInstanceState == null)
                    setContentFragment(R.id.content, info.fragmentClassName, info.tag, fragmentArgs);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Home, the up arrow enabled in onCreate, finishes the activity and reports the item as
        // handled; other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public static void startSubActivity(Activity activity, String fragmentClassName, String tag, Bundle fragmentArgs, int titleResId, int iconResId) {
        Intent cIntent = new Intent(activity, SubActivity.class);
        cIntent.putExtra("container_data", new SubActivity$AcivityFragmentInfo(fragmentClassName, tag, titleResId, iconResId));
        cIntent.putExtra("fragment_data", fragmentArgs);
        activity.startActivity(cIntent);
        activity.overridePendingTransition(R.anim.activity_slide_from_right, R.anim.activity_slide_to_left);
    }

    /**
     * Starting through the fragment sends the result to that fragment's onActivityResult with
     * requestCode. Unlike startSubActivity, no enter animation is set here.
     */
    public static void startSubActivityForResult(Fragment fragment, int requestCode, String fragmentClassName, String tag, Bundle fragmentArgs, int titleResId, int iconResId) {
        Intent cIntent = new Intent(fragment.getActivity(), SubActivity.class);
        cIntent.putExtra("container_data", new SubActivity$AcivityFragmentInfo(fragmentClassName, tag, titleResId, iconResId));
        cIntent.putExtra("fragment_data", fragmentArgs);
        fragment.startActivityForResult(cIntent, requestCode);

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
    }
}

/*
 * Track player screen, built like the radio player but with the tracks fragments and icon. It also
 * reports automode page id 0 and opens a private preferences file named "tracks_list_info".
 */
package com.zenbenex.pcradio3.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;

import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.fragments.automode.AutoModeFragment$AutomodePageIdProvider;
import com.zenbenex.pcradio3.fragments.options.OptionsTracksFragment;
import com.zenbenex.pcradio3.fragments.player.PlayerTracksFragment;

public class PlayerTracksActivity extends PlayerBaseActivity implements AutoModeFragment$AutomodePageIdProvider {
    public static final String TRACK_LIST_CLASS = "track_list_class";
    public static final String TRACK_TITLE = "track_title";

    @Override
    protected Class<?> getContentFragmentClass() {
        return PlayerTracksFragment.class;
    }

    @Override
    protected Class<?> getOptionsFragmentClass() {
        return OptionsTracksFragment.class;
    }
    @Override
    public Bitmap getMainIconBitmap() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.ic_tracks_player_small);
    }
    /**
     * Takes a FragmentActivity rather than any Context, so the slide-in animation can always be
     * applied after starting.
     */
    public static void startPlayer(FragmentActivity context) {
        Intent cIntent = createStartPlayerIntent(context);
        context.startActivity(cIntent);
        context.overridePendingTransition(R.anim.activity_slide_from_right, R.anim.activity_slide_to_left);
    }

    public static Intent createStartPlayerIntent(Context context) {
        Intent cIntent = new Intent(context, PlayerTracksActivity.class);
        return cIntent;
    }

    /**
     * Static, so code holding any Context can open the same file; MODE_PRIVATE keeps it readable
     * only by this app.
     */
    protected static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("tracks_list_info", MODE_PRIVATE);
    }

    @Override
    public int getAutomodePageId() {
        return 0;
    }
}

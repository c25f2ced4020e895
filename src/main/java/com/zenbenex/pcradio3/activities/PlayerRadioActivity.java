/*
 * Radio player screen. It gives PlayerBaseActivity the radio content and options fragment classes
 * and the radio icon. Static helpers build the launch intent and start it with a slide-in
 * animation.
 */
package com.zenbenex.pcradio3.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.fragments.options.OptionsRadioFragment;
import com.zenbenex.pcradio3.fragments.player.PlayerRadioFragment;

public class PlayerRadioActivity extends PlayerBaseActivity {
    public static final String RADIO_LIST_CLASS = "radio_list_class";
    public static final String RADIO_LITLE = "radio_title";

    @Override
    protected Class<?> getContentFragmentClass() {
        return PlayerRadioFragment.class;
    }

    @Override
    protected Class<?> getOptionsFragmentClass() {
        return OptionsRadioFragment.class;
    }

    @Override
    public Bitmap getMainIconBitmap() {
        // Decodes a new bitmap from resources on every call.
        return BitmapFactory.decodeResource(getResources(), R.drawable.ic_radio_player_small);
    }

    public static void startPlayer(Context context) {
        startPlayer(context, createStartPlayerIntent(context));
    }
    /**
     * The slide animation is applied only when context is an Activity, since
     * overridePendingTransition belongs to Activity; other contexts start it without animation.
     */
    public static void startPlayer(Context context, Intent intent) {
        context.startActivity(intent);
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.activity_slide_from_right, R.anim.activity_slide_to_left);
    }

    public static Intent createStartPlayerIntent(Context context) {
        Intent intent = new Intent(context, PlayerRadioActivity.class);
        return intent;
    }
}

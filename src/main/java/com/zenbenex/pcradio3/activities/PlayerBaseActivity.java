/*
 * Base player screen. It hides the action bar, inflates the player layout, and installs a content
 * fragment and an options drawer fragment whose classes subclasses supply. A new background starts
 * in changeBackground, which runs a BackgroundBuildTask on its own thread, while buildBackground
 * crops, tones and blurs a bitmap. transitionBackground fades from the shown background to a new
 * one through the two-layer TransitionDrawable kept in backgroundTransition.
 */
package com.zenbenex.pcradio3.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;

import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.fragments.options.OptionBaseDrawerFragment;
import com.zenbenex.radio.utils.BitmapHelper;

import unnamed.BackgroundBuildTask;
import unnamed.DelayedStartTask;

import utils.FastBlur;

public abstract class PlayerBaseActivity extends BillingBaseActivity implements PlayerNavigationListener {
    public static final int BACKGROUND_TRANSITION_TIME = 1600;

    /**
     * Static, so a title read from one launch intent is reused by later instances whose intent has
     * no "title" extra.
     */
    private static String title = "";
    public static final String TITLE = "title";
    public static final String CONTENT_BUNDLE = "content_bundle";

    private View backgroundView;
    private String currentBackgroundKey, cachedBitmapKey;
    private BackgroundBuildTask backgroundTask;
    TransitionDrawable backgroundTransition;

    private Handler handler = new Handler();



    private Drawable defaultBackground;

    public static Handler getHandler(PlayerBaseActivity context) {
        return context.handler;
    }

    public static Drawable getDefaultBackground(PlayerBaseActivity context) {
        return context.defaultBackground;
    }

    /**
     * Fragments are added only on a fresh start, because after recreation the fragment manager
     * restores them. The background starts as a black-to-black transition so the first
     * applyTransition has a layer 1 to fade from. DelayedStartTask runs 3000 ms after creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            String titleText = intent.getStringExtra(TITLE);
            if (titleText != null)
                title = titleText;
        }
        setTitle(title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_player);
        backgroundView = (View) findViewById(R.id.drawer_layout);

        if (savedInstanceState == null) {
            setupContentFragment();
            setDrawerFragment();
        }

        defaultBackground = new ColorDrawable(getResources().getColor(R.color.default_view_background));
        Drawable[] drawables = new Drawable[2];
        ColorDrawable blackDrawable = new ColorDrawable(Color.BLACK);
        drawables[0] = blackDrawable;
        drawables[1] = blackDrawable;
        backgroundTransition = new TransitionDrawable(drawables);
        backgroundTransition.setId(0, 0);
        backgroundTransition.setId(1, 1);
		applyBackground(backgroundTransition);

		handler.postDelayed(new DelayedStartTask(this), 3000);
    }

    // Falls back to the default background when the bitmap has already been recycled
    private Drawable resolveDrawable(Drawable drawable) {
        // Null and non-bitmap drawables pass through unchanged, since drawing a recycled bitmap
        // fails.
        if (drawable != null && (drawable instanceof BitmapDrawable) && ((BitmapDrawable)drawable).getBitmap().isRecycled()) {
            Log.e("changeBackground", "using default");
            drawable = defaultBackground;
        }
        return drawable;
    }
    public static void transitionBackground(PlayerBaseActivity context, Drawable drawable, int transitionTime) {
        context.applyTransition(drawable, transitionTime);
    }

    /**
     * The outgoing layer is the current layer 1, the fully shown end of the last fade, so each
     * call rebuilds the drawable from what is on screen. Example: after black→A, a call with B
     * builds A→B.
     */
    private void applyTransition(Drawable drawable, int transitionTime) {
        System.gc();
        Drawable oldDrawable = backgroundTransition.getDrawable(1);
        Drawable[] drawables = new Drawable[2];
        {
            drawables[0] = resolveDrawable(oldDrawable);
            drawables[1] = resolveDrawable(drawable);
        }
        backgroundTransition = new TransitionDrawable(drawables);
        backgroundTransition.setId(0, 0);
        backgroundTransition.setId(1, 1);
		applyBackground(backgroundTransition);
		// Runs on the drawable just set on the view; the time is in milliseconds, so
		// BACKGROUND_TRANSITION_TIME gives 1.6 s.
		backgroundTransition.startTransition(transitionTime);
    }


    private void applyBackground(Drawable drawable) {
        backgroundView.setBackgroundDrawable(drawable);
    }

    /**
     * Ignores a null bitmap or a key equal to the last accepted one. The key is recorded before
     * the build ends, so repeating it meanwhile does nothing. Any earlier task is cancelled, and
     * the new task gets the key with a "bg_" prefix.
     */
    public void changeBackground(Bitmap bitmap, String key) {
        if (key.equals(currentBackgroundKey) || bitmap == null)
            return;
        currentBackgroundKey = key;

        if (backgroundTask != null) {
            backgroundTask.cancel();
        }

        key = "bg_" + key;
        backgroundTask = new BackgroundBuildTask(this, bitmap, key);
        new Thread(backgroundTask).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cachedBitmapKey != null) {
            Bitmap b = BitmapHelper.bitmaps.remove(cachedBitmapKey);
            if (b != null && !b.isRecycled())
                b.recycle();
        }
    }

    /**
     * Needs a laid-out view, because it crops to the view's aspect ratio at full source height and
     * blurs with a radius of a tenth of that height. Example: a 1080×1920 view gives 0.5625, so a
     * 600-pixel-high bitmap becomes 337×600 with radius 60. Returns null if memory runs out.
     */
    public Bitmap buildBackground(Bitmap bitmap) {
        Bitmap resultBitmap = null;
        try {
            float deltaRate = (backgroundView.getWidth() * 1.0f / backgroundView.getHeight());
            int deltraHeight = bitmap.getHeight();
            Bitmap bitmapCropped = BitmapHelper.createCenterCrop(bitmap, (int) (deltaRate * deltraHeight), deltraHeight);
            float colorPresence = FastBlur.getColorPresence(bitmapCropped, 0xFFFFFF, 0.1f);
            float a = 0.25f;
            // With presence p, the saturation and value arguments are 0.25·p and 1 − 0.2·p: p = 1
            // gives 0.25 and 0.8, p = 0 gives 0 and 1.
            FastBlur.changeSaturationAndValue(bitmapCropped, a * colorPresence, 1 - 0.20f * colorPresence);
            resultBitmap = doBlur(bitmapCropped, (int) (bitmapCropped.getHeight() * 1.0f / 10));
            bitmapCropped.recycle();
        } catch (OutOfMemoryError e) { }
        return resultBitmap;
    }

    protected Bitmap blur(Bitmap bitmap) {
        return doBlur(bitmap, 10);
    }

    // Retries with a halved radius while memory runs out
    protected Bitmap doBlur(Bitmap bitmap, int r) {
        Bitmap resultBitmap = null;
        try {
            resultBitmap = FastBlur.doBlur(bitmap, r, true);
        } catch (OutOfMemoryError error) {
            // The radius halves with integer division on each failure, for example 60, 30, 15, 7,
            // 3, 1. A failure at 1 gives null.
            resultBitmap = r > 1 ? doBlur(bitmap, r / 2) : null;
        }
        return resultBitmap;
    }

    @Override
    public void onBackClick() {
        finish();
    }
    /**
     * Every finish, onBackClick included, plays the slide-right exit.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
    }


    /**
     * Expects the fragment that setDrawerFragment added under "player_options".
     */
    @Override
    public void onOptionsClick() {
        OptionBaseDrawerFragment drawerFragment = (OptionBaseDrawerFragment) getSupportFragmentManager().findFragmentByTag("player_options");
        drawerFragment.open();
    }


/**
 * Content and Options fragments
 */
    protected void setupContentFragment() {
        // Reuses a fragment already tagged "player_content". Otherwise it instantiates the
        // subclass's class with the intent's CONTENT_BUNDLE, which is null when absent.
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = fragmentManager.findFragmentByTag("player_content");
        if (fragment == null) {
            Bundle args = null;
            Intent intent = getIntent();
            if (intent != null)
                args = intent.getBundleExtra(CONTENT_BUNDLE);
            fragment = Fragment.instantiate(this, getContentFragmentClass().getName(), args);
        }

        fragmentManager
                .beginTransaction()
                .replace(R.id.player_content, fragment, "player_content")
                .commit();
    }

    /**
     * Same pattern for the drawer: the new fragment gets no arguments and must be an
     * OptionBaseDrawerFragment for the cast.
     */
    protected void setDrawerFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        OptionBaseDrawerFragment drawerFragment = (OptionBaseDrawerFragment) fragmentManager.findFragmentByTag("player_options");

        if (drawerFragment == null) {
            Bundle args = null;
            drawerFragment = (OptionBaseDrawerFragment) Fragment.instantiate(this, getOptionsFragmentClass().getName(), args);
        }
        fragmentManager
                .beginTransaction()
                .replace(R.id.drawer_content, drawerFragment, "player_options")
                .commit();
    }

    public DrawerLayout getDrawerLayout() {
        return (DrawerLayout) findViewById(R.id.drawer_layout);
    }

    abstract Class<?> getContentFragmentClass();
    abstract Class<?> getOptionsFragmentClass();
    public abstract Bitmap getMainIconBitmap();

}

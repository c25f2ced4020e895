/*
 * Lets the user pick a time of day for MediaController's timer and start or stop it. onCreateView
 * sets up hour and minute pickers, registers for timer and refresh callbacks, and colors the start
 * button from StoreUserData's timer flag. When LocationData reports a 12-hour format, the hour
 * picker switches to 1–12 and an AM/PM picker is shown. Starting builds a Date for today at the
 * picked time and passes it to MediaController.startTimer, stopping calls stopTimer, and both
 * update the stored flag and need a subscription.
 */
package fragments.alarm_pages;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.garrorel.pcradio.R;

import interfaces.callbacks.DialogOpenedCallback;
import interfaces.callbacks.RefreshFragmentCallback;
import interfaces.callbacks.TimerFinishedCallback;

import java.lang.reflect.Field;
import java.util.Date;

import media.MediaController;

import services.MusicService;

import utils.AppUtils;
import utils.LocationData;
import utils.StoreUserData;

public class PageTimerFragment extends Fragment implements TimerFinishedCallback, RefreshFragmentCallback, DialogOpenedCallback {

    private StoreUserData storeUserData;
    private AppUtils appUtils;

    private NumberPicker hours, min, amPicker;
    private Button btnStart;
    /**
     * Cast to AppCompatActivity in onAttach, so a host of another type throws there. It is null
     * after onDetach, which timerStopped and refreshFragmentByType check.
     */
    private AppCompatActivity activity;
    private MusicService musicService;
    private MediaController mediaController;
    private LocationData locationData;
    private boolean isDialogOpened;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (AppCompatActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Requires onCreateView to have run, because mediaController is assigned there. The
        // fragment asks MediaController to notify its refresh callbacks and removes itself as the
        // timer listener.
        mediaController.notifyRefreshFragmentCallback();
        mediaController.removeTimerChangedCallback();
        activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_timer, container, false);

        mediaController = MediaController.getInstance();

        storeUserData = StoreUserData.getInstance();
        appUtils = AppUtils.getInstance();
        locationData = LocationData.getInstance();
        // Registers this fragment as the timer listener so timerStopped can reset the button;
        // onDetach removes it.
        mediaController.registerTimerChangedCallback(this);

        boolean isFromPlayer = false;
        isDialogOpened = true;
        Bundle bundle = getArguments();
        if(bundle != null){
            isFromPlayer = bundle.getBoolean("fromPlayer", false);
        }

        Log.d("pcradio", "IS FROM PLAYER = "+ isFromPlayer);

        if(!isFromPlayer){
            // Same fromPlayer rule as the alarm page, here with id 12004.
            mediaController.registerRefreshFragmentCallback((short) 12004, this);
        }


        hours = (NumberPicker) view.findViewById(R.id.hourPicker);
        // The default ranges are 0–23 hours and 0–59 minutes, with both minimums left at
        // NumberPicker's default of 0.
        hours.setMaxValue(23);

        min = (NumberPicker) view.findViewById(R.id.minPicker);
        min.setMaxValue(59);
        min.setDividerDrawable(getResources().getDrawable(R.color.light_gray));

        amPicker = (NumberPicker) view.findViewById(R.id.amPicker);
        amPicker.setMinValue(0);
        amPicker.setMaxValue(1);
        // Value 0 shows AM and 1 shows PM; the click handler reads it as the PM flag.
        amPicker.setDisplayedValues(new String[]{"AM", "PM"});

        btnStart = (Button) view.findViewById(R.id.btnStart);

        // In 24-hour format the AM/PM picker keeps whatever visibility the layout gives it.
        if (!locationData.is24DateTime()) {
            amPicker.setVisibility(View.VISIBLE);
            hours.setMaxValue(12);
            hours.setMinValue(1);
        }

        detectIsTimerEnabled();

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storeUserData.isSubscriptionsExist()) {
                    // The stored timer flag, not the button text, decides whether this tap stops
                    // or starts the timer.
                    if (storeUserData.isTimerEnabled()) {
                        mediaController.stopTimer();
                        storeUserData.setTimerEnabled(false);
                        btnStart.setBackgroundColor(appUtils.getColorFromResource(activity, R.color.green));
                        btnStart.setText(appUtils.getStringFromResource(activity, R.string.start));
                        Toast.makeText(activity, appUtils.getStringFromResource(activity, R.string.timer_disabled), Toast.LENGTH_SHORT).show();
                    } else {
                        long firstPart = (long) hours.getValue() * 60 * 60 * 1000;
                        long secondPart = (long) min.getValue() * 60 * 1000;
                        long delay = firstPart + secondPart;

                        int hours1 = hours.getValue();
                        int min1 = min.getValue();
                        int am = amPicker.getValue();

                        Log.d("PCRADIO", "TIME === " + hours1);
                        Log.d("PCRADIO", "TIME === " + min1);
                        Log.d("PCRADIO", "TIME === " + am);

                        Date date = new Date();

                        // Convert the 12-hour picker value to 24-hour form
                        int newHours = hours1;
                        // %12 maps the 1–12 picker so that 12 becomes 0: 12 AM gives 0 and 12 PM
                        // gives 12.
                        if(!locationData.is24DateTime()){
                            newHours = newHours % 12;
                            if(am == 1){
                                newHours = newHours + 12;
                            }
                        }


                        // Any value of 24 or more is stored as hour 0. For example, 3 PM
                        // gives 15.
                        date.setHours(newHours >= 24 ? 0 : newHours);
                        date.setMinutes(min1);
                        // The Date keeps today's day and the current milliseconds, and it goes to
                        // startTimer unchanged even if that time has already passed today.
                        date.setSeconds(0);

                        storeUserData.setTimerEnabled(true);
                        mediaController.startTimer(date);
                        btnStart.setBackgroundColor(appUtils.getColorFromResource(activity, R.color.red));
                        btnStart.setText(appUtils.getStringFromResource(activity, R.string.stop));
                        Toast.makeText(activity, appUtils.getStringFromResource(activity, R.string.timer_enabled), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Without a subscription neither start nor stop runs; the subscription dialog
                    // is shown instead.
                    if (appUtils == null) {
                        appUtils = AppUtils.getInstance();
                    }
                    appUtils.showDialogSubscriptions(activity);
                }
            }
        });

        return view;
    }

    /**
     * Shows red with the stop text while the stored flag says the timer is running, and green with
     * the start text otherwise. It is called on view creation and on refresh.
     */
    private void detectIsTimerEnabled() {
        if (storeUserData.isTimerEnabled()) {
            btnStart.setBackgroundColor(appUtils.getColorFromResource(activity, R.color.red));
            btnStart.setText(appUtils.getStringFromResource(activity, R.string.stop));
        } else {
            btnStart.setBackgroundColor(appUtils.getColorFromResource(activity, R.color.green));
            btnStart.setText(appUtils.getStringFromResource(activity, R.string.start));
        }
    }

    /**
     * Replaces NumberPicker's private mSelectionDivider field through reflection with a green
     * ColorDrawable. Lookup or access failures are logged as warnings and leave the divider
     * unchanged. The assignment runs once per child view.
     */
    private void setNumberPickerDividerColour(NumberPicker picker) {
        NumberPicker np = picker;
        int count = np.getChildCount();

        for (int i = 0; i < count; i++) {
            try {
                Field selectionDivider = np.getClass().getDeclaredField("mSelectionDivider");
                selectionDivider.setAccessible(true);
                selectionDivider.set(picker, new ColorDrawable(this.getResources().getColor(R.color.green)));
                picker.invalidate();
            } catch (NoSuchFieldException e) {
                Log.w("setNumberPickerTxtClr", e);
            } catch (IllegalAccessException e) {
                Log.w("setNumberPickerTxtClr", e);
            } catch (IllegalArgumentException e) {
                Log.w("setNumberPickerTxtClr", e);
            }
        }
    }

    /**
     * Resets the button to its start state and shows a toast; the stored timer flag is not changed
     * here.
     */
    @Override
    public void timerStopped() {
        if (activity != null) {
            btnStart.setBackgroundColor(appUtils.getColorFromResource(activity, R.color.green));
            btnStart.setText(appUtils.getStringFromResource(activity, R.string.start));
            Toast.makeText(activity, appUtils.getStringFromResource(activity, R.string.timer_disabled), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only repaints the button from the stored flag, and any throwable is swallowed.
     */
    @Override
    public void refreshFragmentByType(String str) {
        if (activity != null) {
            try {
                detectIsTimerEnabled();
            } catch (Throwable th) {
            }
        }
    }

    @Override
    public void dialogOpened() {
        isDialogOpened = true;
    }
}

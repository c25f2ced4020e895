/*
 * Builds the countdown-timer tab: a 24-hour time picker, a toggle that starts or stops the timer,
 * and a countdown text shown while it runs. It works with the stored TimerAlarmModel from its base
 * class, and schedules through AlarmHelper.setTimerAlarm. A Handler repeatedly posts timerTask for
 * the countdown, and the static accessors give helper classes outside this class access to its
 * private views and handler.
 */
package com.zenbenex.pcradio3.fragments.sectionalarm;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.activities.ActivationProvider;
import com.zenbenex.pcradio3.views.timepicker.TimePicker;

import unnamed.TimerAlarmModel;
import unnamed.TimerTickRunnable;
import unnamed.TimerToggleListener;

public class TimerFragment extends AlarmBaseFragment<TimerAlarmModel> {

    /**
     * Fixed id for the single timer; onAlarmActivated ignores broadcasts for any other id.
     */
    private static final int TIMER_ALARM_ID = 777;

    private View idleView;
    private TextView countdownView;
    private TimePicker timePicker;
    private ToggleButton toggleButton;

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler();
    public Runnable timerTask = new TimerTickRunnable(this);

    public static Handler getHandler(TimerFragment fragment) {
        return fragment.handler;
    }

    public static TimePicker getTimePicker(TimerFragment fragment) {
        return fragment.timePicker;
    }

    public static ToggleButton getToggleButton(TimerFragment fragment) {
        return fragment.toggleButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alarm_timer_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final TimerAlarmModel alarmModel = getAlarmModel();

        timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentMinute(getTimeMinute());
        timePicker.setCurrentHour(getTimeHour());
        toggleButton = (ToggleButton) view.findViewById(R.id.timerToggleButton);
        idleView = view.findViewById(R.id.idleLayout);
        countdownView = (TextView) view.findViewById(R.id.countdownView);
        idleView.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.INVISIBLE);
        // The checked state is set before the listener is attached, so restoring the saved state
        // does not fire the toggle listener.
        toggleButton.setChecked(alarmModel.isEnabled);
        toggleButton.setOnCheckedChangeListener(new TimerToggleListener(this, alarmModel));

        // The running view is shown only when the activity reports activation and the stored timer
        // is enabled; otherwise the idle picker is shown.
        if (checkActivated()) {
            setTimerRunning(alarmModel.isEnabled);
        } else {
            setTimerRunning(false);
        }
    }

    public static void updateTimerRunning(TimerFragment fragment, boolean isRunning) {
        fragment.setTimerRunning(isRunning);
    }

    private void setTimerRunning(boolean isRunning) {
        if (isRunning) {
            idleView.setVisibility(View.INVISIBLE);
            countdownView.setVisibility(View.VISIBLE);
            // The picker is locked while counting down and unlocked again when stopped.
            timePicker.setEnabled(false);
            startTimerAnimation();
        } else {
            countdownView.setVisibility(View.INVISIBLE);
            idleView.setVisibility(View.VISIBLE);
            stopTimerAnimation();
            timePicker.setEnabled(true);

            stopTimerAnimation();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes any pending post of timerTask, so it does not run after the fragment leaves its
        // activity.
        stopTimerAnimation();
    }

    public void showActivationError() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ActivationProvider) {
            ((ActivationProvider) activity).showActivationError();
        }
    }

    public static boolean isActivated(TimerFragment fragment) {
        return fragment.checkActivated();
    }

    private boolean checkActivated() {
        FragmentActivity activity = getActivity();
        // Returns false when there is no activity or the activity is not an ActivationProvider.
        if (activity instanceof ActivationProvider) {
            return ((ActivationProvider) activity).isActivated();
        }
        return false;
    }

    protected void stopTimerAnimation() {
        handler.removeCallbacks(timerTask);
    }

    protected void startTimerAnimation() {
        handler.post(timerTask);
    }

    public void setTimer(TimerAlarmModel alarmModel) {
        AlarmHelper.setTimerAlarm(getActivity(), alarmModel);
    }

    @Override
    public void onAlarmActivated(int id, AlarmModel model) {
        if (id == TIMER_ALARM_ID) {
            // setChecked notifies the attached toggle listener when the state changes, so a fired
            // timer can drive the same handling as a user tap.
            toggleButton.setChecked(model.isEnabled);
        }
    }

    public void drawBackTimer() {
        TimerAlarmModel model = getAlarmModel();
        // A timestamp of -1 means no timer is set, so the text is left unchanged; the remaining
        // time is clamped at zero, so it never shows a negative value.
        if (model.timerTimestamp > 0) {
            long leftTime = Math.max(model.timerTimestamp - System.currentTimeMillis(), 0);
            String timeString = millisecondsToTimeString(leftTime);
            countdownView.setText(timeString);
        }
    }

    /**
     * Hours are not wrapped at 24, and a negative input gets a leading minus. For example,
     * 3,725,000 ms is 3725 s, which is 62 min and 1 h, giving "1:02:05"; -90,000 ms gives
     * "-0:01:30".
     */
    public static String millisecondsToTimeString(long milliseconds) {
        String sign = "";
        if (milliseconds < 0) {
            sign = "-";
        }

        // Sub-second remainders are truncated, so 1,999 ms shows as 0:00:01.
        int seconds = (int) (Math.abs(milliseconds) / 1000);
        int minutes = seconds / 60;
        int hours = minutes / 60;
        seconds = seconds % 60;
        minutes = minutes % 60;
        return sign + String.format("%01d:%02d:%02d", hours, minutes, seconds);
    }

    @Override
    protected int getAlarmId() {
        return TIMER_ALARM_ID;
    }

    @Override
    protected TimerAlarmModel getAlarmModelDefault() {
        return new TimerAlarmModel(TIMER_ALARM_ID);
    }

    @Override
    protected Class<TimerAlarmModel> getAlarmModelClass() {
        return TimerAlarmModel.class;
    }

}

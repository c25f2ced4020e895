/*
 * Lets the user pick a sleep timer of one minute or more with a seek bar or preset buttons. The
 * dialog sets or cancels the timer through AlarmReceiver and records it in the shared preferences.
 * The "turnoff_time" preference holds the planned stop time, which this dialog compares with
 * SystemClock.elapsedRealtime(), or 0 when there is none. "prefs_last_timer" remembers the last
 * chosen length. Seek bar progress is one less than the minute count: progress 0 means 1 minute.
 */
package com.garrorel.pcradio.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrorel.pcradio.MainActivity;
import com.garrorel.pcradio.Prefs;
import com.garrorel.pcradio.R;
import com.garrorel.pcradio.alarm.AlarmReceiver;

public class SleepTimeDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener {

    public static final String TAG = "SleepTimeDialog";

    /**
     * Holds the chosen minute count, not the raw progress, across recreation.
     */
    private static final String STATE_TIME = "outstate:time";

    @BindView
    SeekBar sbTime;
    @BindView
    TextView tvTimeValue;

    public static SleepTimeDialog newInstance() {
        SleepTimeDialog fragment = new SleepTimeDialog();

        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Progress 14 gives 15 minutes.
     */
    private int getTime() {
        return sbTime.getProgress() + 1;
    }

    @OnClick
    public void btnCancelClick() {
        cancelTimer();

        try {
            dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Resetting "turnoff_time" to 0 makes the next opening of the dialog fall back to the last
     * chosen length instead of a countdown.
     */
    private void cancelTimer() {
        AlarmReceiver.cancelSleepTimer(getContext());

        Prefs.getPrefs(getContext()).edit()
                .putLong("turnoff_time", 0)
                .apply();

        Toast.makeText(getContext(), R.string.cancel_timer, Toast.LENGTH_SHORT).show();
    }

    @OnClick
    public void btnSetClick() {
        MainActivity mn = (MainActivity) getActivity();
        if (mn != null) {
            // Without exact alarm permission, the dialog stays open and asks MainActivity to
            // request it, so the user can tap Set again afterwards.
            if (mn.hasExactAlarmPermission()) {
                if (getTime() > 0) {
                    // The length is converted to milliseconds, so 15 minutes gives 900000.
                    int minutes = 60 * 1000;
                    setupOffAlarm(minutes * getTime());
                    Prefs.getPrefs(getContext()).edit()
                            .putInt("prefs_last_timer", getTime())
                            .apply();
                }
                try {
                    dismiss();
                } catch (Exception e) {
                }
            } else {
                mn.checkAndRequestExactAlarmPermission();
                Toast.makeText(getContext(), getString(R.string.sleep_alarm_permission), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setupOffAlarm(int duration) {
        AlarmReceiver.setSleepTimer(getContext(), duration);

        Prefs.getPrefs(getContext()).edit()
                .putLong("turnoff_time", AlarmReceiver.getAlarmTime(duration))
                .apply();

        Toast.makeText(getContext(),
                getString(R.string.turn_off_after) + " " + getTime() + " " + getString(R.string.minutes),
                Toast.LENGTH_SHORT).show();
    }

    @OnClick
    public void btnTimeClick(Button btn) {
        // The button's tag must be a numeric string: a tag of "30" sets progress 29, which shows
        // 30 minutes, and a non-numeric tag throws NumberFormatException.
        int time = Integer.valueOf((String) btn.getTag());
        sbTime.setProgress(time - 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_sleep_timer_dialog, container, false);

        ButterKnife.a(v, this);

        sbTime.setOnSeekBarChangeListener(this);

        if (savedInstanceState != null) {
            // The saved value is a minute count, so 1 is subtracted to get back to progress.
            sbTime.setProgress(savedInstanceState.getInt(STATE_TIME, 10) - 1);
        } else {
            long offTime = Prefs.getPrefs(getContext())
                    .getLong("turnoff_time", 0);
            if (offTime > SystemClock.elapsedRealtime()) {
                // Integer division drops the partial minute, and the result is used as progress
                // without subtracting 1. With 25.5 minutes left, ticksLeft is 25 and the label
                // shows 26 minutes.
                int ticksLeft = (int) ((offTime - SystemClock.elapsedRealtime()) / 60 / 1000);
                sbTime.setProgress(ticksLeft);
            } else {
                // With no saved length, the default of 10 minutes gives progress 9.
                sbTime.setProgress(Prefs.getPrefs(getContext())
                        .getInt("prefs_last_timer", 10) - 1);
            }
        }

        updateTimeValue();

        return v;
    }

    private void updateTimeValue() {
        tvTimeValue.setText(getTime() + " " + getString(R.string.minutes));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_TIME, getTime());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both user drags and the setProgress calls above land here, which keeps the label in step
        // with the bar.
        updateTimeValue();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}

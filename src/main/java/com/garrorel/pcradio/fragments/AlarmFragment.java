/*
 * Lets the user set a repeating alarm: hour and minute, repeat days and a station, then start or
 * stop it. The settings live in an AlarmConfig that is loaded in initFragment and replaced by a
 * new instance on each change, then persisted and passed to AlarmScheduler to schedule or cancel.
 * While the alarm is enabled, edits to the time, days, repeat list and station are refused with a
 * toast, and the start button acts as a stop button. Text watchers normalise the two-digit time
 * fields as the user types, and the repeat days move between the checkboxes and the config as a
 * seven-bit mask.
 */
package com.garrorel.pcradio.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.garrorel.base.ui.fragments.BaseFragment;
import com.garrorel.pcradio.MainActivity;
import com.garrorel.pcradio.R;
import com.garrorel.pcradio.alarm.AlarmConfig;
import com.garrorel.pcradio.alarm.AlarmScheduler;
import com.garrorel.pcradio.data.RadioList;
import com.garrorel.pcradio.data.RadioStation;
import com.garrorel.pcradio.utils.ImageViewUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class AlarmFragment extends BaseFragment {

    public static final String ARG_STATION_ID = "arg_station_id";

    @BindView TextView tvStationTitle;
    @BindView TextView tvStationHint;
    @BindView ImageView ivStationLogo;

    @BindView EditText etHour;
    @BindView EditText etMinute;

    @BindView AppCompatCheckBox dayMon;
    @BindView AppCompatCheckBox dayTue;
    @BindView AppCompatCheckBox dayWed;
    @BindView AppCompatCheckBox dayThu;
    @BindView AppCompatCheckBox dayFri;
    @BindView AppCompatCheckBox daySat;
    @BindView AppCompatCheckBox daySun;

    @BindView TextView tvRepeatLabel;
    @BindView ImageView ivRepeatArrow;
    @BindView View repeatList;
    @BindView TextView tvNextTrigger;
    
    @BindView TextView btnStartAlarm;
    @BindView View repeatHeader;

    /**
     * Current alarm settings. Changes build a new AlarmConfig rather than editing this one, and
     * every other method reads config.enabled to decide whether edits are blocked.
     */
    private AlarmConfig config;
    /**
     * Guards the time watchers against re-entry, because their own setText calls fire
     * afterTextChanged again.
     */
    private boolean isEditingTime = false;
    private boolean inputsEnabled = true;

    /**
     * Appends the day's label only when its bit is set, with a space before every label except the
     * first.
     */
    private void appendDay(StringBuilder sb, int mask, int dayIndex, int labelRes) {
        if ((mask & (1 << dayIndex)) != 0) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(getString(labelRes));
        }
    }

    /**
     * Dims or restores the time fields, day boxes and repeat header. Disabling also collapses the
     * repeat list, and a 90-degree arrow marks the collapsed state. The colour of the next-trigger
     * text and the button's label, background and text colour follow config.enabled rather than
     * the argument, so config must already hold the new state when this is called.
     */
    private void applyInputsEnabled(boolean enable) {
        inputsEnabled = enable;
        float alpha = enable ? 1f : 0.6f;

        etHour.setAlpha(alpha);
        etMinute.setAlpha(alpha);

        dayMon.setAlpha(alpha);
        dayTue.setAlpha(alpha);
        dayWed.setAlpha(alpha);
        dayThu.setAlpha(alpha);
        dayFri.setAlpha(alpha);
        daySat.setAlpha(alpha);
        daySun.setAlpha(alpha);

        repeatHeader.setAlpha(alpha);

        if (!enable) {
            repeatList.setVisibility(View.GONE);
            ivRepeatArrow.setRotation(90f);
        }

        if (tvNextTrigger != null) {
            int color = ContextCompat.getColor(requireContext(), R.color.colorFavorite);
            tvNextTrigger.setTextColor(config.enabled ? color : ContextCompat.getColor(requireContext(), R.color.desc_text_light));
        }

        if (btnStartAlarm != null) {
            btnStartAlarm.setEnabled(true);
            btnStartAlarm.setText(config.enabled ? R.string.alarm_stop : R.string.alarm_start);
            if (config.enabled) {
                btnStartAlarm.setBackgroundResource(R.drawable.btn_alarm_outline);
                btnStartAlarm.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorFavorite));
            } else {
                btnStartAlarm.setBackgroundResource(R.drawable.btn_alarm_filled);
                btnStartAlarm.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white));
            }
        }
    }

    private void bindDays(int mask) {
        dayMon.setChecked((mask & (1 << 0)) != 0);
        dayTue.setChecked((mask & (1 << 1)) != 0);
        dayWed.setChecked((mask & (1 << 2)) != 0);
        dayThu.setChecked((mask & (1 << 3)) != 0);
        dayFri.setChecked((mask & (1 << 4)) != 0);
        daySat.setChecked((mask & (1 << 5)) != 0);
        daySun.setChecked((mask & (1 << 6)) != 0);
    }

    private void bindStation(int stationId) {
        // Ids of zero or less mean no station, and so does an id RadioList cannot resolve; both
        // show the placeholder title, hint and default logo.
        RadioStation station = stationId > 0 ? RadioList.getInstance().getStation(stationId) : null;
        if (station != null) {
            tvStationTitle.setText(station.name);
            tvStationHint.setText(R.string.alarm_station_selected);
            ImageViewUtils.updateImageView(ivStationLogo, RadioList.getInstance().getStationLogo(station), station.id);
        } else {
            tvStationTitle.setText(R.string.alarm_station_placeholder);
            tvStationHint.setText(R.string.alarm_station_missing_hint);
            ivStationLogo.setImageResource(R.drawable.logo);
        }
    }

    // Bit 0 is Monday, bit 6 is Sunday
    private int collectDaysMask() {
        int mask = 0;
        if (dayMon.isChecked()) mask |= 1 << 0;
        if (dayTue.isChecked()) mask |= 1 << 1;
        if (dayWed.isChecked()) mask |= 1 << 2;
        if (dayThu.isChecked()) mask |= 1 << 3;
        if (dayFri.isChecked()) mask |= 1 << 4;
        if (daySat.isChecked()) mask |= 1 << 5;
        if (daySun.isChecked()) mask |= 1 << 6;
        return mask;
    }

    /**
     * Returns -1 for a null config, the same value the argument and state readers treat as no
     * station.
     */
    public static int getSavedStationId(AlarmConfig config) {
        return config != null ? config.stationId : -1;
    }

    private void moveCursorToEnd(EditText field) {
        field.setSelection(field.getText().length());
    }

    private String pad2(int value) {
        return String.format(Locale.getDefault(), "%02d", value);
    }

    /**
     * Clamps the parsed number into [min, max]. Empty or non-numeric text returns min; for
     * example, an empty field gives 0 and 75 with max 59 gives 59.
     */
    private int parseField(EditText editText, int min, int max) {
        try {
            int value = Integer.parseInt(editText.getText().toString());
            if (value < min) return min;
            if (value > max) return max;
            return value;
        } catch (Exception e) {
            return min;
        }
    }

    /**
     * Returns true on versions below Android 12 and when the host is not MainActivity, since no
     * check is made there. Otherwise it returns true only if the permission is already held. If
     * not, it starts the request, shows a toast and returns false so the caller stops.
     */
    private boolean requireExactAlarmPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }
        if (!(getActivity() instanceof MainActivity)) {
            return true;
        }
        MainActivity activity = (MainActivity) getActivity();
        if (activity.hasExactAlarmPermission()) {
            return true;
        }
        activity.checkAndRequestExactAlarmPermission();
        Toast.makeText(getContext(), R.string.sleep_alarm_permission, Toast.LENGTH_SHORT).show();
        return false;
    }

    private void setupHourWatcher() {
        etHour.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (isEditingTime) return;
                isEditingTime = true;

                String str = s.toString();
                // A single first digit above 2 cannot start a valid hour (30 and up exceed 23), so
                // it is taken as the whole hour, for example 7 becomes 07, and focus moves to the
                // minutes. Non-digits give -1 from Character.digit and are left as they are.
                if (str.length() == 1) {
                    int digit = Character.digit(str.charAt(0), 10);
                    if (digit > 2) {
                        etHour.setText(pad2(digit));
                        moveCursorToEnd(etHour);
                        etMinute.requestFocus();
                        etMinute.selectAll();
                    }
                } else if (str.length() >= 2) {
                    // Two digits are clamped to 0..23 and padded (29 becomes 23), then focus and
                    // selection move to the minute field so typing continues there.
                    int value = parseField(etHour, 0, 23);
                    etHour.setText(pad2(value));
                    moveCursorToEnd(etHour);
                    etMinute.requestFocus();
                    etMinute.selectAll();
                }

                isEditingTime = false;
            }
        });
    }

    private void setupMinuteWatcher() {
        etMinute.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (isEditingTime) return;
                isEditingTime = true;

                String str = s.toString();
                if (str.length() == 1) {
                    int digit = Character.digit(str.charAt(0), 10);
                    // A first digit above 5 cannot start a valid minute, so it is padded at once,
                    // for example 8 becomes 08.
                    if (digit > 5) {
                        etMinute.setText(pad2(digit));
                        moveCursorToEnd(etMinute);
                    }
                } else if (str.length() >= 2) {
                    int value = parseField(etMinute, 0, 59);
                    etMinute.setText(pad2(value));
                    moveCursorToEnd(etMinute);
                }

                isEditingTime = false;
            }
        });
    }

    /**
     * Limits the field to two characters typed from the digit set, shows the current value padded,
     * and selects everything on focus or click so the next digit replaces the old value.
     */
    private void setupNumberField(EditText editText, int maxValue, int currentValue) {
        editText.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(2)
        });
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        editText.setText(pad2(currentValue));
        editText.setSelection(editText.getText().length());
        editText.setSelectAllOnFocus(true);
        editText.setOnClickListener(v -> editText.selectAll());
    }

    private void setupRepeatToggle() {
        // A checkbox has already flipped its own state by the time its click listener runs, so the
        // revert below has to toggle it back.
        View.OnClickListener daysClick = v -> {
            if (config.enabled) {
                // Undo the check change while the alarm is active
                if (v instanceof AppCompatCheckBox) ((AppCompatCheckBox) v).toggle();
                showBlockedMessage();
                return;
            }
            updateRepeatLabel();
        };

        dayMon.setOnClickListener(daysClick);
        dayTue.setOnClickListener(daysClick);
        dayWed.setOnClickListener(daysClick);
        dayThu.setOnClickListener(daysClick);
        dayFri.setOnClickListener(daysClick);
        daySat.setOnClickListener(daysClick);
        daySun.setOnClickListener(daysClick);
    }

    private void setupTimeInputs() {
        setupNumberField(etHour, 23, config.hour);
        setupNumberField(etMinute, 59, config.minute);

        setupHourWatcher();
        setupMinuteWatcher();

        // Returning true consumes the touch, so a field cannot gain focus or open the keyboard
        // while the alarm is enabled.
        View.OnTouchListener blockTimeEdit = (v, event) -> {
            if (config.enabled) {
                showBlockedMessage();
                return true;
            }
            return false;
        };

        etHour.setOnTouchListener(blockTimeEdit);
        etMinute.setOnTouchListener(blockTimeEdit);
    }

    private void showBlockedMessage() {
        Toast.makeText(getContext(), R.string.alarm_blocked_message, Toast.LENGTH_SHORT).show();
    }

    private void stopAlarm() {
        // Keeps the time and station but takes the days from the current checkboxes. It persists
        // the disabled config before cancelling the scheduled alarm.
        config = new AlarmConfig(config.hour, config.minute, config.stationId, collectDaysMask(), false);
        config.persist(getContext());
        AlarmScheduler.cancel(getContext());
        tvNextTrigger.setText(R.string.alarm_disabled);
        updateRepeatLabel();
        applyInputsEnabled(true);
    }

    private void updateNextTriggerText(AlarmConfig cfg) {
        // Shows the placeholder when there is no config, the alarm is off, no station is set, or
        // the scheduler returns no positive trigger time.
        if (cfg == null || !cfg.enabled || cfg.stationId <= 0) {
            tvNextTrigger.setText(R.string.alarm_next_placeholder);
            return;
        }
        long triggerAt = AlarmScheduler.computeNextTrigger(cfg);
        if (triggerAt <= 0) {
            tvNextTrigger.setText(R.string.alarm_next_placeholder);
            return;
        }
        // Formats the trigger time as a medium date with a short time in the default locale.
        DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        String formatted = sdf.format(new Date(triggerAt));
        tvNextTrigger.setText(getString(R.string.alarm_status_scheduled, formatted));
    }

    private void updateRepeatLabel() {
        int mask = collectDaysMask();
        // An empty mask shows the never-repeat text. Otherwise, for example, mask 17 (bits 0 and
        // 4) lists the Monday and Friday labels in week order.
        if (mask == 0) {
            tvRepeatLabel.setText(R.string.alarm_repeat_never);
            return;
        }
        StringBuilder sb = new StringBuilder();
        appendDay(sb, mask, 0, R.string.alarm_day_mon_short);
        appendDay(sb, mask, 1, R.string.alarm_day_tue_short);
        appendDay(sb, mask, 2, R.string.alarm_day_wed_short);
        appendDay(sb, mask, 3, R.string.alarm_day_thu_short);
        appendDay(sb, mask, 4, R.string.alarm_day_fri_short);
        appendDay(sb, mask, 5, R.string.alarm_day_sat_short);
        appendDay(sb, mask, 6, R.string.alarm_day_sun_short);
        tvRepeatLabel.setText(getString(R.string.alarm_repeat_days, sb.toString().trim()));
    }

    @Override
    public void initFragment(Bundle arguments) {
        config = AlarmConfig.load(getContext());

        // A station passed in the arguments replaces the saved one only when the alarm is off or
        // already uses that station. An enabled alarm with a different station stays as it is, and
        // a toast explains why.
        int requestedStationId = (getArguments() != null) ? getArguments().getInt(ARG_STATION_ID, -1) : -1;
        if (requestedStationId > 0) {
            if (!config.enabled || config.stationId == requestedStationId) {
                config = new AlarmConfig(config.hour, config.minute, requestedStationId, config.daysMask, config.enabled);
                config.persist(getContext());
            } else if (config.enabled && config.stationId != requestedStationId) {
                Toast.makeText(getContext(), R.string.alarm_blocked_message, Toast.LENGTH_SHORT).show();
            }
        }

        setTitle(R.string.alarm_title);

        setupTimeInputs();
        // Days must be bound before updateRepeatLabel, which reads the checkboxes rather than
        // config.
        bindDays(config.daysMask);
        bindStation(config.stationId);

        // Schedules again on every open for an enabled alarm with a station, so the scheduler
        // always matches the stored config.
        if (config.enabled && config.stationId > 0) {
            AlarmScheduler.schedule(getContext(), config);
        }
        updateNextTriggerText(config);
        setupRepeatToggle();
        updateRepeatLabel();
        // Inputs are enabled exactly when the alarm is off.
        applyInputsEnabled(!config.enabled);
    }

    @Override
    public void releaseFragment() {}

    @OnClick
    public void onCancelAlarm() {
        navigateUp();
    }

    @OnClick
    public void onChooseStation() {
        // Picking a station is refused while the alarm runs, which keeps an enabled alarm on the
        // station it was scheduled with.
        if (config.enabled) {
            showBlockedMessage();
            return;
        }
        navigate(R.id.playerFragment);
    }

    @OnClick
    public void onRepeatHeaderClick() {
        if (config.enabled) {
            showBlockedMessage();
            return;
        }
        boolean isVisible = repeatList.getVisibility() == View.VISIBLE;
        repeatList.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        // The arrow rotates to -90 degrees when the list is expanded and back to 90 when it is
        // collapsed.
        ivRepeatArrow.setRotation(isVisible ? 90f : -90f);
    }

    @OnClick
    public void onStartAlarm() {
        // While enabled, the same button stops the alarm instead of starting it.
        if (config.enabled) {
            stopAlarm();
            applyInputsEnabled(true);
            return;
        }

        // Writes the clamped values back into the fields before the station and permission checks,
        // so the fields show the normalised time even when the start is refused.
        int hour = parseField(etHour, 0, 23);
        int minute = parseField(etMinute, 0, 59);
        etHour.setText(pad2(hour));
        etMinute.setText(pad2(minute));

        int days = collectDaysMask();
        if (config.stationId <= 0) {
            Toast.makeText(getContext(), R.string.alarm_toast_need_station, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!requireExactAlarmPermission()) {
            return;
        }

        // The config is stored as enabled and persisted before scheduling, and only then are the
        // inputs locked.
        config = new AlarmConfig(hour, minute, config.stationId, days, true);
        config.persist(getContext());
        AlarmScheduler.schedule(getContext(), config);
        updateNextTriggerText(config);
        applyInputsEnabled(false);
    }

    @Override
    public void restoreState(Bundle state) {
        // A positive saved station id rebuilds config through AlarmConfig.withStation and rebinds
        // the station views; -1 leaves config untouched.
        int stationId = state.getInt(ARG_STATION_ID, -1);
        if (stationId > 0) {
            config = AlarmConfig.withStation(getContext(), stationId);
            bindStation(stationId);
        }
    }

    @Override
    public void saveState(Bundle state) {
        state.putInt(ARG_STATION_ID, getSavedStationId(config));
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_alarm;
    }

    /**
     * Empty bodies for the two callbacks that are not needed, so the watchers only override
     * afterTextChanged.
     */
    public abstract static class SimpleTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    }
}

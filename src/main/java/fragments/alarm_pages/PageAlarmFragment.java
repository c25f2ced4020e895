/*
 * Shows and edits the saved radio alarm. onCreateView binds the views and calls initAlarm, which
 * loads time, station, repeat days, volume and on/off state from StoreUserData. Each label turns
 * green when its value is set, or gray with a prompt when it is not. Taps on the labels open the
 * time, repeat and volume dialogs or the station picker; the dialogs get this fragment as their
 * callback, and the station is reread in onResume. Scheduling goes through the AlarmObject
 * singleton, and a change of time or repeat days with a subscription cancels the current alarm
 * before scheduling again. The activity field, set in onAttach and cleared in onDetach, gates each
 * callback.
 */
package fragments.alarm_pages;

import activities.SelectRadioStationForAlarm;

import alarm.AlarmObject;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrorel.pcradio.R;

import data_base.models.RadioStation;

import fragments.dialogs.DialogPremium;
import fragments.dialogs.DialogRepeat;
import fragments.dialogs.DialogTime;
import fragments.dialogs.DialogVolume;

import interfaces.callbacks.AlarmCallback;
import interfaces.callbacks.AlarmVolumeCallback;
import interfaces.callbacks.DialogOpenedCallback;
import interfaces.callbacks.RefreshFragmentCallback;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

import media.MediaController;

import utils.AlarmRepeat;
import utils.AppUtils;
import utils.StoreUserData;

public class PageAlarmFragment extends Fragment implements AlarmCallback, RefreshFragmentCallback, DialogOpenedCallback, AlarmVolumeCallback {

    private View view;
    private StoreUserData storeUserData;

    @Bind(R.id.time_value)
    TextView timeValue;
    @Bind(R.id.channel_value)
    TextView channelValue;
    @Bind(R.id.volume_value)
    TextView volumeValue;
    @Bind(R.id.repeat_value)
    TextView repeatValue;
    @Bind(R.id.alarm_switch)
    ImageView alarmSwitch;

    /**
     * These mirror whether a time and a station are saved; initAlarm, timeValueUpdated and
     * onResume set them.
     */
    private boolean timeExist;
    private boolean channelExist;

    private AppUtils appUtils;
    private Activity activity;
    /**
     * Mirrors the persisted on/off state and is written back through saveAlarmState whenever the
     * toggle changes.
     */
    private boolean alarmOn;
    private DialogTime dialogTime;

    private PendingIntent alarmIntent;
    /**
     * Gate for the premium dialog: set true in each onCreateView and by dialogOpened, and cleared
     * just before a DialogPremium is shown, so taps without a subscription show at most one dialog
     * until it is re-armed.
     */
    private boolean isDialogOpened;
    private AudioManager  audioManager;
    /**
     * maxVolume is the music stream's maximum; volume is the saved alarm volume. Both are handed
     * to DialogVolume.
     */
    private int maxVolume, volume;
    private DialogRepeat dialogRepeat;
    private Bundle bundle;
    private Intent intent;
    private AlarmManager alarmMgr;
    private MediaController mediaController;

    @OnClick({R.id.alarm_text, R.id.time_text, R.id.channel_text, R.id.repeat_text, R.id.volume_text})
    void onClick(View view) {
        // One handler serves all five labels and dispatches on the id of the tapped view.
        switch (view.getId()) {
            case R.id.alarm_text:
                // Without a subscription no alarm state changes; the tap only offers
                // DialogPremium, and only while the isDialogOpened gate is set.
                if (storeUserData.isSubscriptionsExist()) {
                    // Toggling needs a saved time but not a station. It flips alarmOn and the
                    // switch image, schedules or cancels through AlarmObject, and then persists
                    // the new state.
                    if (timeExist) {
                        if (alarmOn) {
                            alarmSwitch.setImageResource(R.drawable.off_toggle);
                            Toast.makeText(activity, appUtils.getStringFromResource(activity, R.string.alarm_off), Toast.LENGTH_SHORT).show();
                            alarmOn = false;
                            cancelAlarm();
                        } else {
                            alarmSwitch.setImageResource(R.drawable.on_toggle);
                            Toast.makeText(activity, appUtils.getStringFromResource(activity, R.string.alarm_on), Toast.LENGTH_SHORT).show();
                            alarmOn = true;
                            startAlarm();
                        }
                        storeUserData.saveAlarmState(alarmOn);
                    } else {
                        if (!timeExist) {
                            Toast.makeText(activity, appUtils.getStringFromResource(activity, R.string.select_time), Toast.LENGTH_SHORT).show();
                        } else if (!channelExist) {
                            Toast.makeText(activity, appUtils.getStringFromResource(activity, R.string.select_channel), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (isDialogOpened) {
                        isDialogOpened = false;
                        DialogPremium purchaseDialog = new DialogPremium();
                        purchaseDialog.alertDialogView(activity, this);
                    }
                }
                break;
            case R.id.time_text:
                dialogTime = new DialogTime();
                dialogTime.showDialog(activity, this);
                break;
            case R.id.channel_text:
                // The station is picked in a separate activity; the choice is read back from
                // storage in onResume and is not returned to this fragment.
                Intent intent = new Intent(activity, SelectRadioStationForAlarm.class);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_right, R.anim.slide_out_left);
                break;
            case R.id.repeat_text:
                dialogRepeat = new DialogRepeat();
                dialogRepeat.showDialog(activity, PageAlarmFragment.this);
                break;
            case R.id.volume_text:
                // activity is null after onDetach. The dialog gets this fragment as its callback
                // together with the current maxVolume and volume.
                if (activity != null) {
                    DialogVolume dialogVolume = new DialogVolume();
                    dialogVolume.alertDialogView(this, activity, maxVolume, volume);
                }
                break;
        }
    }

    /**
     * Returns true at the first entry whose getDayForAlarm() is 0 and false for an empty list. For
     * example, entries reporting 3 and 0 give true, and 3 and 5 give false. The result becomes the
     * isNow argument of setUpAlarm.
     */
    public boolean isNow(List<AlarmRepeat> alarmRepeats){
        for (AlarmRepeat item: alarmRepeats) {
            if(item.getDayForAlarm() == 0){
                return true;
            }
        }

        return false;
    }

    /**
     * Stores the host activity; initAlarm and every callback use it as the Context.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storeUserData = StoreUserData.getInstance();
        appUtils = AppUtils.getInstance();
        mediaController = MediaController.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_page_alarm, container, false);
        ButterKnife.bind(this, view);
        boolean isFromPlayer = false;
        // Re-arms the premium-dialog gate for each new view.
        isDialogOpened = true;
        Bundle bundle = getArguments();
        if(bundle != null){
            isFromPlayer = bundle.getBoolean("fromPlayer", false);
        }

        Log.d("pcradio", "IS FROM PLAYER = "+ isFromPlayer);

        // When opened with fromPlayer true, the fragment does not register with MediaController
        // under id 12003, so it gets no refreshFragmentByType calls.
        if(!isFromPlayer){
            mediaController.registerRefreshFragmentCallback((short) 12003, this);
        }

        initAlarm();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /**
     * Rereads the station so that a choice made in SelectRadioStationForAlarm appears on return.
     * When no station is saved, the label keeps whatever initAlarm set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(storeUserData != null){
            RadioStation radioStation = storeUserData.loadChanelRadio();
            if (radioStation != null) {
                channelValue.setText(radioStation.getName());
                channelValue.setTextColor(appUtils.getColorFromResource(activity, R.color.green));
                channelExist = true;
            }
        }
    }

    /**
     * Appends each entry's short day name followed by a space, so two entries with short names A
     * and B give "A B " with a trailing space, and an empty list gives an empty string.
     */
    public String parseDaysRepeat(List<AlarmRepeat> alarmRepeats){
        String str = "";
        for (AlarmRepeat a: alarmRepeats) {
            str += a.getProperShortDay() + " ";
        }
        return str;
    }

    /**
     * Needs a non-null activity for resources and the audio service, so it runs after onAttach. It
     * can run again, as refreshFragmentByType does, because it overwrites every label, flag and
     * the volume fields.
     */
    private void initAlarm() {
        String turnedOff = appUtils.getStringFromResource(activity, R.string.turned_off);
        String turnedOffEn = appUtils.getStringFromResource(activity, R.string.turned_off_en);
        String turnedOffRus = appUtils.getStringFromResource(activity, R.string.turned_off_rus);
        String select = appUtils.getStringFromResource(activity, R.string.select);
        int lightGray = appUtils.getColorFromResource(activity, R.color.light_gray);
        int green = appUtils.getColorFromResource(activity, R.color.green);

        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volume = storeUserData.loadVolumeState();

        // A value of -1 from loadVolumeState means no volume is saved. The volume then defaults to
        // the stream maximum (for example 15 if the device reports 15) and is saved, so later
        // loads return it.
        if (volume == -1) {
            volume = maxVolume;
            storeUserData.saveVolumeState(volume);
        }
        volumeValue.setText(String.valueOf(volume));
        alarmOn = storeUserData.loadAlarmState();
        RadioStation channelCooser = storeUserData.loadChanelRadio();
        List<AlarmRepeat> repeatValueLoader = storeUserData.loadRepeatValue();
        Time timeValueLoader = storeUserData.loadTimeValue();

        if (alarmOn) {
            alarmSwitch.setImageResource(R.drawable.on_toggle);
        } else {
            alarmSwitch.setImageResource(R.drawable.off_toggle);
        }

        if (timeValueLoader == null) {
            timeExist = false;
            timeValue.setText(select);
            timeValue.setTextColor(lightGray);
        } else {
            timeExist = true;
            timeValue.setTextColor(green);
            // Each part is zero-padded by pad, so 7 hours and 5 minutes shows as 07:05.
            timeValue.setText(pad(timeValueLoader.getHours()) + ":" + pad(timeValueLoader.getMinutes()));
        }

        // With no saved repeat list, a single entry built from the two turned-off strings is
        // stored, so later loads, and isNow in startAlarm, receive a non-null list.
        if (repeatValueLoader == null) {
            List<AlarmRepeat> myValue = new ArrayList<>();
            myValue.add(new AlarmRepeat(turnedOffRus, turnedOffEn));
            storeUserData.saveRepeatValue(myValue);

            repeatValue.setText(turnedOff);
        } else {
            repeatValue.setText(parseDaysRepeat(repeatValueLoader));
        }
        // The repeat label is green in both branches, while time and channel turn gray when unset.
        repeatValue.setTextColor(green);
        if (channelCooser == null) {
            channelExist = false;
            channelValue.setText(select);
            channelValue.setTextColor(lightGray);
        } else {
            channelExist = true;
            channelValue.setText(channelCooser.getName());
            channelValue.setTextColor(green);
        }
    }

    /**
     * Zero-pads to two digits: pad(5) gives "05" and pad(10) gives "10".
     */
    public static String pad(int i){
       return (i >= 10) ? String.valueOf(i) : "0" + String.valueOf(i);
    }

    /**
     * All three overloads need a non-null repeat list, or isNow throws, and the other two need a
     * saved time, or getHours throws; this one does nothing without one. They differ only in which
     * of the two comes from storage.
     */
    public void startAlarm(List<AlarmRepeat> alarmRepeats){
        Time timeValueLoader = storeUserData.loadTimeValue();
        if (timeValueLoader == null) {
            return;
        }

        int hour = timeValueLoader.getHours();
        int minute = timeValueLoader.getMinutes();
        boolean isNow = isNow(alarmRepeats);
        Log.d("pcradio", "NOW = "+ isNow);
        AlarmObject.getInstance().setUpAlarm(hour, minute, isNow, activity);
    }

    public void startAlarm(Time timeValueLoader){

        int hour = timeValueLoader.getHours();
        int minute = timeValueLoader.getMinutes();
        List<AlarmRepeat> alarmRepeats = storeUserData.loadRepeatValue();
        boolean isNow = isNow(alarmRepeats);
        Log.d("pcradio", "NOW = "+ isNow);
        AlarmObject.getInstance().setUpAlarm(hour, minute, isNow, activity);
    }

    public void startAlarm(){
        Time timeValueLoader = storeUserData.loadTimeValue();
        int hour = timeValueLoader.getHours();
        int minute = timeValueLoader.getMinutes();
        List<AlarmRepeat> alarmRepeats = storeUserData.loadRepeatValue();
        AlarmObject.getInstance().setUpAlarm(hour, minute, isNow(alarmRepeats), activity);
    }

    /**
     * Delegates to the AlarmObject singleton with the current activity. The callbacks call it
     * before startAlarm, so the previous schedule is dropped first.
     */
    public void cancelAlarm(){
        final AlarmObject instance = AlarmObject.getInstance();
        instance.cancelAlarm(activity);
    }

    /**
     * Shows the new time and sets timeExist. With a subscription it cancels the current alarm,
     * turns the switch on if it was off, and schedules with this time and the stored repeat list.
     * Without one the label still updates, nothing is scheduled, and DialogPremium is offered
     * through the isDialogOpened gate.
     */
    @Override
    public void timeValueUpdated(Time timeValueLoader) {
        if (activity != null) {
            timeValue.setText(pad(timeValueLoader.getHours())+ ":" + pad(timeValueLoader.getMinutes()));
            timeValue.setTextColor(appUtils.getColorFromResource(activity, R.color.green));
            timeExist = true;

            if (storeUserData.isSubscriptionsExist()) {
                cancelAlarm();
                if (!alarmOn) {
                    alarmSwitch.setImageResource(R.drawable.on_toggle);
                    Toast.makeText(activity, appUtils.getStringFromResource(activity, R.string.alarm_on), Toast.LENGTH_SHORT).show();
                    alarmOn = true;
                    storeUserData.saveAlarmState(alarmOn);
                }
                startAlarm(timeValueLoader);

                } else {
                    if (isDialogOpened) {
                        isDialogOpened = false;
                        DialogPremium purchaseDialog = new DialogPremium();
                        purchaseDialog.alertDialogView(activity, this);
                    }
                }
            }
    }

    /**
     * Rebuilds the whole page from storage whatever str holds. Any throwable from initAlarm is
     * swallowed, which can leave the labels partly updated.
     */
    @Override
    public void refreshFragmentByType(String str) {
        if (activity != null) {
            try {
                initAlarm();
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Re-arms the premium-dialog gate so that the next tap without a subscription can show
     * DialogPremium again.
     */
    @Override
    public void dialogOpened() {
        isDialogOpened = true;
    }

    /**
     * Works like timeValueUpdated but for repeat days. The label updates, and with a subscription
     * the alarm is rescheduled from the stored time and these days.
     */
    @Override
    public void repeatValueUpdated(List<AlarmRepeat> alarmRepeats) {
        if (activity != null) {
            repeatValue.setText(parseDaysRepeat(alarmRepeats));

            if (storeUserData.isSubscriptionsExist()) {
                cancelAlarm();
                if (!alarmOn) {
                    alarmSwitch.setImageResource(R.drawable.on_toggle);
                    Toast.makeText(activity, appUtils.getStringFromResource(activity, R.string.alarm_on), Toast.LENGTH_SHORT).show();
                    alarmOn = true;
                    storeUserData.saveAlarmState(alarmOn);
                }
                startAlarm(alarmRepeats);
            } else {
                if (isDialogOpened) {
                    isDialogOpened = false;
                    DialogPremium purchaseDialog = new DialogPremium();
                    purchaseDialog.alertDialogView(activity, this);
                }
            }
        }
    }

    /**
     * Keeps the field in step with storage so the next DialogVolume opens at the chosen level. An
     * alarm that is already scheduled is not rescheduled here.
     */
    @Override
    public void volumeSelected(int value) {
        if (activity != null) {
            this.volume = value;
            volumeValue.setText(String.valueOf(value));
            storeUserData.saveVolumeState(value);
        }
    }
}

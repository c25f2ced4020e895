/*
 * Edits the single alarm with id 666, showing its time, channel, repeat days and enabled state.
 * Every change goes to storage through saveAlarm, which hands the whole model to
 * AlarmHelper.setAlarm. A channel is picked in a sub-activity under request code 1 and comes back
 * in onActivityResult. Repeat days are displayed starting from the locale's first day of week but
 * stored in the model's own order, and two helper methods convert between the orders. The static
 * accessor methods let the separate listener classes reach private fields and methods.
 */
package com.zenbenex.pcradio3.fragments.sectionalarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.activities.ActivationProvider;
import com.zenbenex.pcradio3.activities.SubActivity;
import com.zenbenex.pcradio3.views.ChoseView;
import com.zenbenex.pcradio3.views.timepicker.TimePickerDialog;
import com.zenbenex.radio.domain.DataModel$ChannelData;
import com.zenbenex.radio.domain.DbChannel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jraf.android.backport.switchwidget.Switch;

import unnamed.AlarmChannelClickListener;
import unnamed.AlarmClockModel;
import unnamed.AlarmDaysClickListener;
import unnamed.AlarmEnabledChangeListener;
import unnamed.AlarmRepeatMultiChoiceListener;
import unnamed.AlarmRepeatPositiveListener;
import unnamed.AlarmTimeClickListener;
import unnamed.AlarmTimeSetListener;

@SuppressLint({ "DefaultLocale", "UseSparseArrays" })
public class AlarmClockFragment extends AlarmBaseFragment<AlarmClockModel>{
	
	private ChoseView timeView;
	private ChoseView channelView;
	private ChoseView daysView;
	private Switch enabledSwitch;
	
	private CharSequence[] longDayNames;
	private CharSequence[] shortDayNames;

	public static ChoseView getTimeView(AlarmClockFragment alarmClockFragment) {
		return alarmClockFragment.timeView;
	}

	public static Switch getEnabledSwitch(AlarmClockFragment alarmClockFragment) {
		return alarmClockFragment.enabledSwitch;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(2130903069, container, false);
	}

	@Override
	public void onViewCreated(View view,
			Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Long and short day names are both keyed by Calendar.DAY_OF_WEEK values and then
		// reordered so that index 0 is the locale's first day of week.
		Calendar calendar = Calendar.getInstance();
		Locale locale = getResources().getConfiguration().locale;

		Map<Integer, String> longDaysMap = getDaysOfWeek(calendar, locale, Calendar.LONG);
		Map<Integer, String> shortDaysMap = getDaysOfWeek(calendar, locale, Calendar.SHORT);
		
		longDayNames = getDaysOfWeek(longDaysMap, calendar.getFirstDayOfWeek());
		shortDayNames = getDaysOfWeek(shortDaysMap, calendar.getFirstDayOfWeek());
		
		timeView = (ChoseView) view.findViewById(R.id.alarm_time);
		channelView = (ChoseView) view.findViewById(R.id.alarm_channel);
		daysView = (ChoseView) view.findViewById(R.id.alarm_days);
		
		timeView.setOnClickListener(new AlarmTimeClickListener(this));
		channelView.setOnClickListener(new AlarmChannelClickListener(this));
		daysView.setOnClickListener(new AlarmDaysClickListener(this));
		
		enabledSwitch = (Switch) view.findViewById(R.id.alarm_enabled);
		
		
		AlarmClockModel alarmModel = getAlarmModel();
		
		enabledSwitch.setChecked(alarmModel.isEnabled);
		enabledSwitch.setOnCheckedChangeListener(new AlarmEnabledChangeListener(this));
		
		// Without activation the switch is shown off, whatever the saved state.
		if(!isActivated2())
			enabledSwitch.setChecked(false);
		
		timeView.setChoseText(formatHourMinute(getTimeHour(), getTimeMinute()));
		DbChannel<DataModel$ChannelData> channel = alarmModel.channel;
		// With no channel stored, null is passed as the text.
		channelView.setChoseText(channel != null ? channel.channelData.name : null );
		showRepeatLabel(repeatingDaysOf(alarmModel));
		
	}
	
	public void showActivationError(){
		FragmentActivity activity = getActivity();
		if(activity instanceof ActivationProvider){
			((ActivationProvider)activity).showActivationError();
		}
	}
	
	public static boolean isActivatedFor(AlarmClockFragment alarmClockFragment) {
		return alarmClockFragment.isActivated2();
	}
	
	// Returns false when the fragment is detached (getActivity() is null) or when the activity
	// does not implement ActivationProvider.
	private boolean isActivated2(){
		FragmentActivity activity = getActivity();
		return (activity instanceof ActivationProvider) ? ((ActivationProvider)activity).isActivated() : false;
	}

	// Updates the model and saves it at once, so the stored alarm follows the switch.
	public void setAlarmEnabled(boolean enabled){
		getAlarmModel().isEnabled = enabled;
		saveAlarm();
	}

	// An empty sequence is returned unchanged; for "monday" the result is "Monday". Only the first
	// character changes.
	public static CharSequence upperFirst(CharSequence sequence) {
		return sequence.length() == 0 ? sequence : new StringBuilder()
				.append(Character.toUpperCase(sequence.charAt(0)))
				.append(sequence.subSequence(1, sequence.length()).toString())
				.toString();
	}

	public static Map<Integer, String> getDaysOfWeek(Calendar calendar, Locale locale, int style){

		// getDisplayNames maps name to field value, and the loop inverts it to field value to
		// name. If two names share a value, the last one iterated wins.
		Map<String, Integer> displayNames = calendar.getDisplayNames(Calendar.DAY_OF_WEEK, style, locale);
		Map<Integer, String> result = new HashMap<Integer, String>();

		Set<Map.Entry<String, Integer>> entrySet = displayNames.entrySet();
		for (Map.Entry<String, Integer> entry : entrySet) {
			result.put(entry.getValue(), entry.getKey());
		}

		return result;

	}

	// orders the day names starting from the locale's first day of week
	public static CharSequence[] getDaysOfWeek(Map<Integer, String> daysOfWeek, int firstDayOfWeek) {
		// Keys are assumed to run from 1 to length. With 7 days and a Monday start (2): i=0 gives
		// (0+1)%7+1 = 2, Monday, and i=6 gives (6+1)%7+1 = 1, Sunday.
		int length = daysOfWeek.size();
		String[] result = new String[length];

		for (int i = 0; i < result.length; i++) 
			result[i] = (String) upperFirst(daysOfWeek.get((i + firstDayOfWeek - 1) % length + 1));

		return result;
	}
	
	public static void applyRepeatingDays(AlarmClockFragment alarmClockFragment, boolean[] selectedDays) {
		alarmClockFragment.storeRepeatingDays(selectedDays);
	}

	private void showRepeatLabel(boolean[] selectedDays) {
		List<CharSequence> repeatingDayNames = new ArrayList<CharSequence>();

		// selectedDays is in display order and must be at least as long as shortDayNames.
		for (int i = 0; i < shortDayNames.length; i++) 
			if (selectedDays[i]) 
				repeatingDayNames.add(shortDayNames[i]);

		String label; 

		// The label has three cases: no day selected gives one fixed string, every day gives
		// another, and otherwise the short names are joined in display order, for example "Mon,
		// Wed".
		if(repeatingDayNames.size() > 0) 
			label = repeatingDayNames.size() < shortDayNames.length ? 
					TextUtils.join(", ", repeatingDayNames) : getResources().getString(2131165291);
		else 
			label = getResources().getString(2131165290);
		
		daysView.setChoseText(label);
	}

	public static void showRepeatingDays(AlarmClockFragment alarmClockFragment, boolean[] selectedDays) {
		alarmClockFragment.showRepeatLabel(selectedDays);
	}
	
	// maps the displayed order (first day of week first) back to the model's order
	private void storeRepeatingDays(boolean[] selectedDays) {
		// Writes into the model's array in place and does not save it.
		int length = selectedDays.length;
		int firstDayOfWeek = getCalendar().getFirstDayOfWeek();
		boolean[] repeatingDays = getAlarmModel().repeatingDays;

		// With a Monday start (2) and 7 days, model index 0 takes selected[(0+7-1)%7] =
		// selected[6], the last displayed day, Sunday; so model index i corresponds to DAY_OF_WEEK
		// i+1.
		for (int i = 0; i < repeatingDays.length; i++) 
			repeatingDays[i] = selectedDays[(i + length - (firstDayOfWeek - 1)) % (length)];
	}
	
	// maps the model's order to the displayed order (first day of week first)
	private boolean[] repeatingDaysOf(AlarmClockModel model) {
		// Returns a new array, so changes to the result do not touch the model until
		// storeRepeatingDays copies them back.
		boolean[] repeatingDays = new boolean[longDayNames.length];
		boolean[] currentDays = model.repeatingDays;
		
		int length = repeatingDays.length;
		int firstDayOfWeek = getCalendar().getFirstDayOfWeek();
		
		// This is the inverse of storeRepeatingDays: with a Monday start, display index 0 takes
		// model index (0+1)%7 = 1, which is Monday.
		for (int i = 0; i < currentDays.length; i++) 
			repeatingDays[i] = currentDays[(i + firstDayOfWeek - 1) % (length)];
		
		return repeatingDays;
	}
	
	public static void openRepeatDialog(AlarmClockFragment alarmClockFragment) {
		alarmClockFragment.showRepeatDialog();
	}
	
	private void showRepeatDialog() {
		// The dialog's checkboxes and both listeners share this one array, so toggles build up in
		// it; the negative button has no listener and only closes the dialog.
		final boolean[] selectedDays = repeatingDaysOf(getAlarmModel());
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(getResources().getString(2131165292));

		builder.setPositiveButton("OK", new AlarmRepeatPositiveListener(this, selectedDays));
		builder.setMultiChoiceItems(longDayNames, selectedDays, new AlarmRepeatMultiChoiceListener(this, selectedDays));
		builder.setNegativeButton(getResources().getString(2131165269), null);
		builder.show();
	}
	
	public void setChannel(){
		// Request code 1 must match the case handled in onActivityResult.
		SubActivity.startSubActivityForResult(getParentFragment(), 
				1, 
				AlarmChannelsFragment.class.getName(), 
				"alarm", 
				null, 
				2131165258, 
				2130837695);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only an OK result for request 1 that carries data changes anything; the channel's name
		// is shown, stored in the model and saved.
		if (resultCode == Activity.RESULT_OK) {
		      switch (requestCode) {
		      case 1:
		    	if(data != null){ 
		    		@SuppressWarnings("unchecked")
					DbChannel<DataModel$ChannelData> channel = (DbChannel<DataModel$ChannelData>)data.getSerializableExtra(AlarmChannelsFragment.SELECTED_STATION);
		    		channelView.setChoseText(channel.channelData.name);
		    		
		    		AlarmClockModel alarmModel = getAlarmModel();
		    		alarmModel.channel = channel;
		    		saveAlarm();
		    	}
		        break;		
		      }
		}
	}
	

	// Zero-pads both fields under the default locale, so hour 7 and minute 5 give "07:05".
	public static String formatTime(int hour, int minute){
		return formatHourMinute(hour, minute);
	}

	private static String formatHourMinute(int hour, int minute){
		return String.format("%02d:%02d", hour, minute);
	}

	public static void openTimePicker(AlarmClockFragment alarmClockFragment) {
		alarmClockFragment.showTimePicker();
	}

	// The picker starts from the model's time and uses 24-hour mode when the device setting asks
	// for it.
	private void showTimePicker() {
		int hour		= getTimeHour();
		int minute 		= getTimeMinute();

		TimePickerDialog dialog;
			
		dialog = new TimePickerDialog(getActivity(), 
				new AlarmTimeSetListener(this),
				hour, minute, 
				DateFormat.is24HourFormat(getActivity()));

		dialog.show();
	}
	
	@Override
	protected int getAlarmId() {
		return 666;
	}

	@Override
	protected Class<AlarmClockModel> getAlarmModelClass() {
		return AlarmClockModel.class;
	}

	@Override
	protected AlarmClockModel getAlarmModelDefault() {
		return new AlarmClockModel(666);
	}

	public static void persistAlarm(AlarmClockFragment alarmClockFragment){
		alarmClockFragment.saveAlarm();
	}
	
	private void saveAlarm(){
		AlarmClockModel alarmModel = getAlarmModel();
		AlarmHelper.setAlarm(getActivity(), alarmModel);
	}

	@Override
	public void onAlarmActivated(int requestCode, AlarmModel alarmModel) {
		// Events for other alarms are ignored; for this one the switch is synced to the model's
		// enabled flag.
		if(requestCode == 666)
			enabledSwitch.setChecked(alarmModel.isEnabled);
	}
	

}

/*
 * Common base for alarm editor fragments. On attach it creates an AlarmHelper with itself as event
 * listener, then loads the stored model for the subclass's id and class or falls back to the
 * subclass default. On detach it unregisters the helper. Subclasses must not read the model before
 * onAttach, because until then it is null.
 */
package com.zenbenex.pcradio3.fragments.sectionalarm;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.Calendar;

import unnamed.AlarmClockModel;

public abstract class AlarmBaseFragment<T extends AlarmModel> extends Fragment implements AlarmHelper$AlarmEventsListener {
	
	private T alarmModel;
	private AlarmHelper alarmHelper;
	
	/**
	 * Captured once when the fragment object is constructed, so the time copied into a disabled
	 * alarm is construction time, not attach time.
	 */
	private Calendar calendar = Calendar.getInstance();
	
	@SuppressWarnings("unchecked")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		alarmHelper = new AlarmHelper(activity, this);
		// The cast is unchecked, so getAlarmModelClass must return the class that T stands for.
		alarmModel = (T) AlarmClockModel.loadAlarm(activity, getAlarmId(), getAlarmModelClass());
		
		if(alarmModel == null){
			alarmModel = getAlarmModelDefault();
		}
		
		// a disabled alarm starts from the current time
		if(!alarmModel.isEnabled){
			alarmModel.timeHour = calendar.get(Calendar.HOUR_OF_DAY);
			alarmModel.timeMinute = calendar.get(Calendar.MINUTE);
		}
	}
	
	protected abstract int getAlarmId();	
	protected abstract Class<T> getAlarmModelClass();	
	protected abstract T getAlarmModelDefault();		
	
	public T getAlarmModel(){
		return alarmModel;
	}
	
	protected int getTimeHour() {
		return alarmModel.timeHour;
	}
	
	protected int getTimeMinute() {
		return alarmModel.timeMinute;
	}
	
	public Calendar getCalendar(){
		return calendar;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		alarmHelper.unregister();
	}
	
}

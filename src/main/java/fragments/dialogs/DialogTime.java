/*
 * Shows a time picker preset to the current time and reports the chosen hour and minute.
 * showDialog reads the clock, sets 12- or 24-hour display from LocationData, attempts a reflective
 * recolouring of the picker's divider, then shows the dialog. Choose saves the hour and minute
 * through StoreUserData, passes a java.sql.Time to the callback and closes. Cancel just closes.
 */
package fragments.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.garrorel.pcradio.R;

import interfaces.callbacks.AlarmCallback;

import java.lang.reflect.Field;
import java.sql.Time;
import java.util.Calendar;

import utils.LocationData;
import utils.StoreUserData;

public class DialogTime
{
    private Activity activity;
    private LayoutInflater inflater;
    private View layout;
    private Button btnCancel, btnChoose;
    private TimePicker timepicker;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private Time time;
    private AlarmCallback alarmCallback;
    private StoreUserData storeUserData;
    private Calendar calendar;
    private int hour, minute, day;

    private void setNumberPickerDividerColour(TimePicker timepicker)
    {
        // Runs only when an activity is set, since the colour comes from its resources.
        if (activity != null)
        {
            int child_count = timepicker.getChildCount();
            for (int i = 0; i < child_count; i++)
            {
                Log.d("pcradio", "FILED = " + timepicker.getClass().getFields().toString());
                try
                {
                    // getDeclaredField searches only the picker's exact runtime class, not its
                    // superclasses. If the field is absent, NoSuchFieldException is logged and the
                    // divider keeps its default look. The same lookup repeats once per child, each
                    // time on the picker itself.
                    Field selectionDivider = timepicker.getClass().getDeclaredField("mSelectionDivider");
                    selectionDivider.setAccessible(true);
                    selectionDivider.set(timepicker, new ColorDrawable(activity.getResources().getColor(R.color.green)));
                    timepicker.invalidate();
                } catch (NoSuchFieldException e) {
                    Log.w("setNumberPickerTxtClr", e);
                } catch (IllegalAccessException e) {
                    Log.w("setNumberPickerTxtClr", e);
                } catch (IllegalArgumentException e) {
                    Log.w("setNumberPickerTxtClr", e);
                }
            }
        }
    }

    public void showDialog(Activity _activity, AlarmCallback _callback)
    {
        alarmCallback = _callback;
        activity = _activity;
        storeUserData = StoreUserData.getInstance();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_time, null);

        btnCancel = (Button) layout.findViewById(R.id.btnCancel);
        btnChoose = (Button) layout.findViewById(R.id.btnChoose);
        timepicker = (TimePicker) layout.findViewById(R.id.timePicker1);
        calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        day = calendar.get(Calendar.DAY_OF_WEEK);
        // The display mode only changes how hours are shown. getCurrentHour still returns 0 to 23,
        // so 7 PM reads back as 19.
        timepicker.setIs24HourView(LocationData.getInstance().is24DateTime());
        timepicker.setCurrentHour(hour);
        timepicker.setCurrentMinute(minute);
        setNumberPickerDividerColour(timepicker);

        btnChoose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Starts from the zero instant and sets only hours and minutes, using the
                // deprecated setters, which work in the default time zone. Only those two fields
                // carry the choice.
                time = new Time(0l);
                time.setHours(timepicker.getCurrentHour());
                time.setMinutes(timepicker.getCurrentMinute());
                // The raw hour and minute are stored before the callback is notified.
                storeUserData.saveTimeValue(timepicker.getCurrentHour(), timepicker.getCurrentMinute());
                if (alarmCallback != null)
                    alarmCallback.timeValueUpdated(time);
                alertDialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });

        builder = new AlertDialog.Builder(activity).setView(layout);
        alertDialog = builder.create();
        alertDialog.show();
    }
}

/*
 * Lets the user pick the weekdays on which an alarm repeats, from a multi-choice list. showDialog
 * fills the list from one string array and keeps two parallel name arrays. On Choose, the checked
 * positions become AlarmRepeat pairs, which go to the callback and are saved through
 * StoreUserData, and then the dialog closes. Cancel closes without doing any of that.
 */
package fragments.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.garrorel.pcradio.R;

import interfaces.callbacks.AlarmCallback;

import java.util.ArrayList;
import java.util.List;

import utils.AlarmRepeat;
import utils.AppUtils;
import utils.StoreUserData;

public class DialogRepeat
{
    private Activity activity;
    private LayoutInflater inflater;
    private View layout;
    private AlertDialog.Builder builderAlert;
    private AlertDialog alertDialog;
    private Button btnCancel, btnChoose;
    private ListView listWeek;
    private AppUtils appUtils;
    private ArrayAdapter<CharSequence> adapter;
    private SparseBooleanArray sbArray;
    private List<AlarmRepeat> days;
    private AlarmCallback alarmCallback;
    private StoreUserData storeUserData;
    private String[] namesEng, namesRus;


    public void showDialog(Activity _activity, AlarmCallback _callback)
    {
        alarmCallback = _callback;
        activity = _activity;
        appUtils = AppUtils.getInstance();
        storeUserData = StoreUserData.getInstance();

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_repeat, null);

        btnCancel = (Button) layout.findViewById(R.id.btnCancel);
        btnChoose = (Button) layout.findViewById(R.id.btnChoose);
        listWeek = (ListView) layout.findViewById(R.id.lvWeek);
        listWeek.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Row positions come from R.array.names and are used as indexes into names_eng and
        // names_rus. All three arrays must list the same days in the same order, and the two name
        // arrays must be at least as long as the list.
        adapter = ArrayAdapter.createFromResource(activity, R.array.names, android.R.layout.simple_list_item_multiple_choice);
        listWeek.setAdapter(adapter);
        namesEng = activity.getResources().getStringArray(R.array.names_eng);
        namesRus = activity.getResources().getStringArray(R.array.names_rus);

        btnChoose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String turned_off_en = appUtils.getStringFromResource(activity, R.string.turned_off_en);
                String turned_off_rus = appUtils.getStringFromResource(activity, R.string.turned_off_rus);
                days = new ArrayList<>();
                // getCheckedItemPositions maps each row position to its checked state. It is read
                // at tap time, so it reflects the final selection.
                sbArray = listWeek.getCheckedItemPositions();

                // unchecked items stay in the array with a false value
                for (int i = 0; i < sbArray.size(); i++)
                {
                    if (sbArray.valueAt(i))
                    {
                        int key = sbArray.keyAt(i);
                        // Example: checking rows 0 and 2 adds two entries, built from
                        // namesRus[0]/namesEng[0] and namesRus[2]/namesEng[2], in ascending
                        // position order.
                        days.add(new AlarmRepeat(namesRus[key], namesEng[key]));
                    }
                }
                if (days.isEmpty())
                {
                    // With nothing checked, a single turned-off entry is used, so the callback and
                    // the store never receive an empty list.
                    days.add(new AlarmRepeat(turned_off_rus, turned_off_en));
                }
                if (alarmCallback != null)
                    alarmCallback.repeatValueUpdated(days);
                // The callback is notified before the value is saved, and both receive the same
                // list instance.
                storeUserData.saveRepeatValue(days);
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

        builderAlert = new AlertDialog.Builder(activity).setView(layout);
        alertDialog = builderAlert.create();
        alertDialog.show();
    }
}

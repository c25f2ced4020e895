/*
 * Shows a modal dialog with one seek bar for picking a volume and reports the pick through a
 * callback. alertDialogView inflates a fresh layout on each call, wires the listeners, sets the
 * range and starting position, then creates and shows the dialog. The seek bar listener keeps the
 * "value from max" label in step, and the choose button hands the final progress to the callback
 * before closing. alertDialog is assigned at the end of that method, before any button click can
 * arrive, so both dismiss calls find it set.
 */
package fragments.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrorel.pcradio.R;

import interfaces.callbacks.AlarmVolumeCallback;

import utils.AppUtils;
import utils.StoreUserData;

public class DialogVolume
{

	private LayoutInflater inflater;
	
	private AlertDialog.Builder builder;
	
	private AlertDialog alertDialog;
	
	private View layout;
	
	private AppUtils appUtils;
	
	private StoreUserData storeUserData;
	
	private TextView valueAudio, valueDecoder;
	
	private Button btnChoose, btnCancel;
	
	private SeekBar sbAudio, sbDecoder;
	
	private String fromText;
	
	/**
	 * The label reads value, the localized "from" word, then maxValue; value 4 with maxValue 15
	 * gives "4 <from> 15".
	 */
	private void setProgressText(int value, int maxValue)
	{
		this.valueAudio.setText(value + fromText + maxValue);
	}
	
	public void alertDialogView(final AlarmVolumeCallback obs, Activity activity, final int maxValue, int currProgressAudio)
	{
		storeUserData = StoreUserData.getInstance();
		this.fromText = " " + activity.getResources().getString(R.string.from) + " ";
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.dialog_volume, null);
		valueAudio = (TextView) layout.findViewById(R.id.valueAudio);
		btnChoose = (Button) layout.findViewById(R.id.btnChoose);
		btnCancel = (Button) layout.findViewById(R.id.btnCancel);
		sbAudio = (SeekBar) layout.findViewById(R.id.seekBarAudio);
		sbAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				setProgressText(progress, maxValue);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar){}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar){}
		});
		
		btnChoose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (obs != null)
				{
					// A null callback is allowed; the dialog still closes without reporting
					// anything.
					obs.volumeSelected(sbAudio.getProgress());
				}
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
		
		// A maxValue of 0 or less falls back to a range of 10, but the label still shows the
		// passed maxValue, so maxValue 0 with progress 3 reads "3 from 0".
		sbAudio.setMax(maxValue > 0 ? maxValue : 10);
		sbAudio.setProgress(currProgressAudio);
		setProgressText(currProgressAudio, maxValue);
		builder = new AlertDialog.Builder(activity).setView(layout);
		alertDialog = builder.create();
		alertDialog.show();
	}

}

/*
 * Shows a dialog with two seek bars, for the audio buffer and decoder values in milliseconds, each
 * with a live label. alertDialogView reads both stored values from StoreUserData to set the bars
 * and labels, shows the dialog, then tracks bar movement in valAudio and valDecoder. Choose writes
 * both values back and closes. Cancel closes without saving, so the stored values stay as they
 * were.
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

import utils.AppUtils;
import utils.StoreUserData;

//Диалоговое окно Settings(Audio Buffer и Decoder)
public class DialogSettings
{
    private LayoutInflater inflater;
    private View layout;
    private TextView valueAudio, valueDecoder;
    private Button btnChoose, btnCancel;
    private SeekBar sbAudio, sbDecoder;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    /**
     * Both values default to 500 ms. 500 also means "not set": a stored 500 shows the default.
     */
    private int valAudio = 500, valDecoder = 500;
    private StoreUserData storeUserData;
    private AppUtils appUtils;

    /**
     * Each call rebuilds the view and the dialog from scratch and rereads the stored values.
     */
    public void alertDialogView(final Activity activity) {
        storeUserData = StoreUserData.getInstance();
        appUtils = AppUtils.getInstance();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_settings, null);
        valueAudio = (TextView) layout.findViewById(R.id.valueAudio);
        valueDecoder = (TextView) layout.findViewById(R.id.valueDecoder);
        btnChoose =(Button) layout.findViewById(R.id.btnChoose);
        btnCancel = (Button) layout.findViewById(R.id.btnCancel);
        sbAudio = (SeekBar) layout.findViewById(R.id.seekBarAudio);
        sbDecoder = (SeekBar) layout.findViewById(R.id.seekBarDecoder);

        // The unit text is fetched once and reused by every label update, including the ones in
        // the listeners.
        final String ms = appUtils.getStringFromResource(activity, R.string.millisecond);
        // The label and bar show the stored value unless it equals 500, in which case the field
        // value is shown. On the first call the field still holds 500, so both branches display
        // the same number.
        if (storeUserData.loadAudioBufValue() != 500) {
            valueAudio.setText(storeUserData.loadAudioBufValue() + " " + ms);
            sbAudio.setProgress(storeUserData.loadAudioBufValue());
        }
        else {
            valueAudio.setText(valAudio + " " + ms);
            sbAudio.setProgress(valAudio);
        }
        if (storeUserData.loadDecoderValue() != 500) {
            valueDecoder.setText(storeUserData.loadDecoderValue() + " " + ms);
            sbDecoder.setProgress(storeUserData.loadDecoderValue());
        }
        else {
            valueDecoder.setText(valDecoder + " " + ms);
            sbDecoder.setProgress(valDecoder);
        }

        builder = new AlertDialog.Builder(activity).setView(layout);

        alertDialog = builder.create();
        alertDialog.show();

        // Listeners are attached after setProgress above, so the initial progress does not reach
        // valAudio or valDecoder. They start from the stored values instead, so a bar left
        // untouched keeps the stored value.
        valAudio = storeUserData.loadAudioBufValue();
        valDecoder = storeUserData.loadDecoderValue();
        sbAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // onProgressChanged fires for drags and also for programmatic setProgress calls.
                // The bar's current progress equals the progress argument, so dragging to 1200
                // sets the label to 1200 plus the unit and sets valAudio to 1200.
                valueAudio.setText(String.valueOf(seekBar.getProgress()) + " " + ms);
                valAudio = Integer.valueOf(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Same pattern for the decoder bar, writing to valDecoder.
        sbDecoder.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueDecoder.setText(String.valueOf(seekBar.getProgress()) + " " + ms);
                valDecoder = Integer.valueOf(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        btnChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are written. A bar the user never moved writes back the stored
                // value, leaving it as it was.
                storeUserData.saveAudioBufferValue(valAudio);
                storeUserData.saveDecoderValue(valDecoder);
                alertDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards bar movements: nothing is saved, though valAudio and valDecoder
                // keep the moved values on this instance.
                alertDialog.dismiss();
            }
        });
    }
}

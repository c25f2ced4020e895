/*
 * Shows a premium-offer AlertDialog with monthly and yearly purchase buttons and a close button.
 * alertDialogView builds and shows the dialog, then wires the buttons. The class itself is the
 * click listener for both purchase buttons, which forward to BillingHelper with a product id.
 * Whenever the dialog is dismissed, by any path, the caller's callback receives dialogOpened.
 */
package fragments.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import billing.helper.BillingHelper;

import com.garrorel.pcradio.R;

import interfaces.callbacks.DialogOpenedCallback;

import utils.LocationData;

public class DialogPremium implements View.OnClickListener
{
    private TextView header, bottom;
    private LayoutInflater inflater;
    private Activity activity;
    private View layout;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private Button btnCancel;
    private Button one_month, one_year;
    private DialogOpenedCallback callback;
    private BillingHelper billingHelper;

    LocationData locationData;

    public void alertDialogView(Activity _activity, DialogOpenedCallback _callback)
    {
        // The activity is kept in a field because onClick needs it later to start a purchase.
        activity = _activity;
        callback = _callback;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_premium, null);

        btnCancel = (Button) layout.findViewById(R.id.btnCancel);
        header = (TextView) layout.findViewById(R.id.tvHeaderPreSet);
        bottom = (TextView) layout.findViewById(R.id.tvSubscription);
        one_month = (Button) layout.findViewById(R.id.btnByMonth);
        one_year = (Button) layout.findViewById(R.id.btnByYear);
        btnCancel.setBackgroundResource(R.drawable.close_s);
        billingHelper = BillingHelper.getInstance();
        builder = new AlertDialog.Builder(activity).setView(layout);

        alertDialog = builder.create();
        // This listener fires for the close button and for any other dismissal, such as a back
        // press, since the dialog stays cancelable. A null callback is skipped.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                Log.d("pcradio", "dissmiss");
                if (callback != null)
                    callback.dialogOpened();
            }
        });
        alertDialog.show();

        // These listeners are attached after show() and still take effect, because clicks are only
        // delivered once the main thread returns from this method.
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });

        one_month.setOnClickListener(this);
        one_year.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Both purchase buttons share this handler, and the button id picks the product id. A
        // purchase does not dismiss the dialog.
        switch (v.getId())
        {
            case R.id.btnByMonth:
                Log.d("pcradio", "month");
               billingHelper.buySubscription(activity, "month_radio_subscribe");
                break;
            case R.id.btnByYear:
                Log.d("pcradio", "year month");
                billingHelper.buySubscription(activity, "year_radio_subscribe");
                break;
            default:
                break;
        }
    }
}

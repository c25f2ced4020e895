/*
 * Builds and shows an untitled, non-cancelable popup with a header, a text and an image loaded by
 * URL. It also has a button that opens a web link and an icon that closes the popup.
 * alertDialogView does all the work in one pass: it inflates the layout, wires the two listeners,
 * configures the window and shows the dialog. The message id goes to StoreUserData only once the
 * dialog actually appears. The caller's callback is told when the user closes it through the icon.
 */
package fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrorel.pcradio.R;

import interfaces.callbacks.NotificationClosedCallback;

import utils.StoreUserData;

public class DialogNotification
{
    private TextView text_ui, header;
    private ImageView logo_ui, close;
    private String url;
    private Button transfer;
    private LayoutInflater inflater;
    private View view;
    private NotificationClosedCallback notificationClosedCallback;
    private StoreUserData storeUserData;
    private Dialog dialog;

    public void alertDialogView(String _id, String _header,  String _text, String _url, String url_data,
                                final Activity activity, NotificationClosedCallback callback)
    {
        storeUserData = StoreUserData.getInstance();

        url = url_data;
        notificationClosedCallback = callback;
        Log.d("pcradio", "text = " + _text + " logo = " + _url + "url_data = " + url);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(com.garrorel.pcradio.R.layout.fragment_dialog_notification, null);
        logo_ui = (ImageView) view.findViewById(com.garrorel.pcradio.R.id.notif_image);
        text_ui = (TextView) view.findViewById(com.garrorel.pcradio.R.id.notif_text);
        header = (TextView) view.findViewById(com.garrorel.pcradio.R.id.header);
        transfer = (Button) view.findViewById(com.garrorel.pcradio.R.id.notif_button);
        close = (ImageView) view.findViewById(com.garrorel.pcradio.R.id.notif_close);

        // Created before the listeners so that the close listener can capture this exact instance.
        final Dialog notificationDialog = new Dialog(activity);
        close.setBackgroundResource(R.drawable.close_s);
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With setCancelable(false) below, this icon is the only way the user can close
                // the dialog, so it is the only place messageClosed fires.
                notificationDialog.dismiss();
                callback.messageClosed();
            }
        });

        text_ui.setText(_text);
        header.setText(_header);
        // dontAnimate makes Glide place the image directly, without its default crossfade.
        Glide.with(activity).load(_url).dontAnimate().into(logo_ui);

        transfer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String link = url_data;
                if (!link.startsWith("http://") && !link.startsWith("https://"))
                    link = "http://" + link;

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                // The notification stays open after the browser is launched.
                activity.startActivity(browserIntent);

            }
        });

        // This field keeps the dialog from the latest call; the close listener above uses its own
        // dialog.
        dialog = notificationDialog;
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the inflated layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Runs when the dialog appears on screen, so the id is stored only for
                // notifications that were actually displayed.
                storeUserData.saveMessages(_id);
                Log.d("pcradio", "ON SHOW");
            }
        });
        dialog.show();
    }
}

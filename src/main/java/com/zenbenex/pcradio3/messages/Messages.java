/*
 * Builds and shows alert dialogs that have a title, a message and one OK button. The error dialogs
 * give OK no listener, while the success dialog passes the caller's listener to OK.
 */
package com.zenbenex.pcradio3.messages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zenbenex.pcradio3.R;

public class Messages {
    public static void showErrorMessage(Context context, CharSequence title, CharSequence message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // With a null listener, pressing OK only dismisses the dialog.
        builder.setPositiveButton(context.getText(R.string.button_ok), null);
        builder.show();
    }

    public static void showSuccessMessage(Context context, CharSequence title, CharSequence message,
                                          DialogInterface.OnClickListener onClickListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // The caller's listener runs when OK is pressed, before the dialog is dismissed.
        builder.setPositiveButton(context.getText(R.string.button_ok), onClickListener);
        builder.show();
    }

    public static void showChannelCreatingErrorMessage(Context context, CharSequence message) {
        // The channel-creation error always uses a fixed resource title and shows the caller's
        // text as its message.
        showErrorMessage(context, context.getString(R.string.title_channel_creating_error), message);
    }
}

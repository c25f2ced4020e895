/*
 * Dialog click listener with no state that forwards every click, with its dialog and clicked
 * index, to DrawerMenuFragment.dismissDialog.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import com.garrorel.pcradio.fragments.DrawerMenuFragment;

public final class DrawerMenuClickListener implements DialogInterface.OnClickListener {
    @Override  // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        DrawerMenuFragment.dismissDialog(dialogInterface, i);
    }
}

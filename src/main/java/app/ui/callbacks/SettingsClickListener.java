/*
 * Forwards a dialog click to one of two settings fragments, chosen by an integer code fixed at
 * construction. The dialog and the clicked index pass through unchanged.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.garrorel.pcradio.fragments.EQSettingsFragment;
import com.garrorel.pcradio.fragments.PrefsFragment;

public final class SettingsClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Fragment fragment;

    public SettingsClickListener(Fragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override 
    public final void onClick(DialogInterface dialogInterface, int i) {
        int kind = this.kind;
        Fragment fragment = this.fragment;
        // kind selects which settings fragment handles the dialog click
        switch (kind) {
            case 0:
                EQSettingsFragment.onDialogChoice((EQSettingsFragment) fragment, dialogInterface, i);
                return;
            // Every kind except 0 reaches PrefsFragment, so the stored fragment must then be a
            // PrefsFragment or the cast throws ClassCastException.
            default:
                PrefsFragment.onDialogChoice((PrefsFragment) fragment, dialogInterface, i);
                return;
        }
    }
}

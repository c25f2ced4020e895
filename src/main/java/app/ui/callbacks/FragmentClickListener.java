/*
 * Routes a dialog click to one of four fragment handlers, chosen by an integer code fixed at
 * construction. The fragment and a payload go along, and the payload's type must match that
 * handler. All fields are final, so one instance always dispatches the same way.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import com.garrorel.base.ui.fragments.BaseFragment;
import com.garrorel.pcradio.data.RadioStation;
import com.garrorel.pcradio.fragments.DrawerMenuFragment;
import com.garrorel.pcradio.fragments.PlayerFragment;
import com.garrorel.pcradio.fragments.StationHistoryFragment;
import com.garrorel.pcradio.fragments.StationsListFragment;

import java.util.List;

public final class FragmentClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final BaseFragment fragment;
    public final Object data;

    /**
     * Callers must pair kind with a matching fragment and data type; a mismatch only fails, with
     * ClassCastException, when the click arrives.
     */
    public FragmentClickListener(BaseFragment baseFragment, Object obj, int i) {
        this.kind = i;
        this.fragment = baseFragment;
        this.data = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int kind = this.kind;
        Object obj = this.data;
        BaseFragment baseFragment = this.fragment;
        // kind selects which fragment handles the dialog click
        switch (kind) {
            case 0:
                DrawerMenuFragment.onCountryChosen((DrawerMenuFragment) baseFragment, (List) obj, dialogInterface, i);
                return;
            case 1:
                PlayerFragment.handleSongMenuItem((PlayerFragment) baseFragment, (String) obj, dialogInterface, i);
                return;
            case 2:
                StationHistoryFragment.onSongMenuChosen((StationHistoryFragment) baseFragment, (String) obj, dialogInterface, i);
                return;
            // Any kind other than 0, 1 or 2 lands here, so kind 3 and kind -1 both treat data as a
            // RadioStation.
            default:
                StationsListFragment.onStationInfoChosen((StationsListFragment) baseFragment, (RadioStation) obj, dialogInterface, i);
                return;
        }
    }
}

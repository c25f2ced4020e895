/*
 * Edits recording settings: where records are stored and whether tracks are split by a separator.
 * Both values are read from the AppSettings held by the PCRadioApp singleton. The storage row is
 * hidden unless there are at least two external storages. Otherwise a tap goes through
 * StorageChoiceClickListener and openStorageDialog to a picker dialog whose item clicks are
 * handled by StorageItemClickListener. setStorage persists the chosen storage.
 */
package com.zenbenex.pcradio3.fragments.sectionsettings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zenbenex.pcradio3.AppSettings;
import com.zenbenex.pcradio3.PCRadioApp;
import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.views.ChoseView;

import java.util.List;

import org.jraf.android.backport.switchwidget.Switch;

import unnamed.StorageChoiceClickListener;
import unnamed.SplitTracksSwitchListener;
import unnamed.StorageItemClickListener;

public class SectionSettingsTracksFragment extends Fragment {
    private ChoseView storageView;

    /**
     * A static accessor so outside listener classes can reach the private row; it returns null
     * before onViewCreated has run.
     */
    public static ChoseView getStorageView(SectionSettingsTracksFragment fragment) {
        return fragment.storageView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_section_settings_tracks, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Switch splitTracksSwitch = (Switch) view.findViewById(R.id.split_tracks_by_separator_switch);
        storageView = (ChoseView) view.findViewById(R.id.storage);
        PCRadioApp app = PCRadioApp.getInstance();
        AppSettings settings = app.getSettings();
        String storage = settings.getRecordsStorage();
        boolean splitTracks = settings.getSplitTracks();
        storageView.setChoseText(storage);
        final List<String> extStorages = PCRadioApp.getInstance().getSettings().getExternalStorages();
        storageView.setOnClickListener(new StorageChoiceClickListener(this, extStorages));
        // With zero or one storage there is nothing to choose, so the row is hidden even though
        // its listener stays attached.
        if (extStorages.size() <= 1) {
            storageView.setVisibility(View.GONE);
        }
        splitTracksSwitch.setChecked(splitTracks);
        splitTracksSwitch.setOnCheckedChangeListener(new SplitTracksSwitchListener(this, settings));

    }

    /**
     * A static entry point so listener classes can reach the private showStorageDialog.
     */
    public static void openStorageDialog(SectionSettingsTracksFragment fragment, List storages){
        fragment.showStorageDialog(storages);
    }

    private void showStorageDialog(List extStorages) {
        // An empty list shows no dialog at all.
        if (extStorages.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The raw adapter shows each storage through its toString in the standard dialog item
            // layout and is also passed to the item listener to look up the tapped entry.
            ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.select_dialog_item, extStorages);
            builder.setAdapter(adapter, new StorageItemClickListener(this, adapter));
            builder.setTitle(getResources().getString(R.string.select_storage_title));
            // A null listener makes Cancel only dismiss the picker.
            builder.setNegativeButton(getResources().getString(R.string.button_cancel), null);
            builder.show();
        }
    }

    public void setStorage(String storage) {
        // The chosen storage is logged under the tag "setStorage"; concatenating with "" turns a
        // null argument into the text "null" instead of failing.
        Log.i("setStorage", ""+storage);
        PCRadioApp.getInstance().getSettings().saveRecordsStorage(storage);
    }
}

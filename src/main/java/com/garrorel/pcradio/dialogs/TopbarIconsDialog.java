/*
 * Lets the user pick up to four top bar icons from seven checkboxes, each tied to a fixed string
 * id. The stored list from Prefs seeds an insertion-ordered set that every checkbox handler edits
 * in place. Save writes that set back to Prefs in its current order and passes it to the listener,
 * while Cancel just closes. Because the set is rebuilt from Prefs in onCreateDialog, unsaved
 * choices are dropped if the dialog is recreated.
 */
package com.garrorel.pcradio.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.garrorel.pcradio.Prefs;
import com.garrorel.pcradio.R;
import com.garrorel.pcradio.utils.DialogTitleUtils;

import j.i_2;
import j.j_2;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TopbarIconsDialog extends DialogFragment {

    private static final int MAX_ICONS = 4;

    public interface Listener {
        void onTopbarIconsChanged(List<String> iconIds);
    }

    private Listener listener;

    /**
     * The listener comes from the host activity first and the parent fragment second. With
     * neither, saving still writes Prefs but notifies nobody.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else if (getParentFragment() instanceof Listener) {
            listener = (Listener) getParentFragment();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.dialog_topbar_icons, null, false);

        List<String> currentIcons = Prefs.getTopbarIcons(requireContext());
        // LinkedHashSet drops duplicate ids and keeps the stored order. Stored ids with no
        // checkbox here stay in the set and count toward the limit.
        LinkedHashSet<String> selectedIds = new LinkedHashSet<>(currentIcons);

        CheckBox cbSearch = view.findViewById(R.id.cbSearch);
        CheckBox cbFavorites = view.findViewById(R.id.cbFavorites);
        CheckBox cbHistory = view.findViewById(R.id.cbHistory);
        CheckBox cbEq = view.findViewById(R.id.cbEq);
        CheckBox cbSleep = view.findViewById(R.id.cbSleep);
        CheckBox cbAlarm = view.findViewById(R.id.cbAlarm);
        CheckBox cbUpdate = view.findViewById(R.id.cbUpdate);

        bindCheckBox(cbSearch, "search", selectedIds);
        bindCheckBox(cbFavorites, "favorites", selectedIds);
        bindCheckBox(cbHistory, "history", selectedIds);
        bindCheckBox(cbEq, "eq", selectedIds);
        bindCheckBox(cbSleep, "sleep_timer", selectedIds);
        bindCheckBox(cbAlarm, "alarm", selectedIds);
        bindCheckBox(cbUpdate, "update", selectedIds);

        View dialogTitle = DialogTitleUtils.create(
                requireContext(),
                R.string.topbar_icons_title,
                R.dimen.dialog_title_padding_horizontal_compact
        );

        i_2 builder = new i_2(requireContext(), R.style.AppDialogTheme);
        builder.a.e = dialogTitle;

        j_2 dialog = builder.setView(view).create();

        view.findViewById(R.id.btnSaveTopbarIcons).setOnClickListener(v ->
                onSaveClicked(selectedIds, v));
        view.findViewById(R.id.btnCancelTopbarIcons).setOnClickListener(v ->
                onCancelClicked(v));

        return dialog;
    }

    private void onSaveClicked(Set<String> selectedIds, View v) {
        List<String> result = new ArrayList<>(selectedIds);
        Prefs.setTopbarIcons(requireContext(), result);
        if (listener != null) {
            listener.onTopbarIconsChanged(result);
        }
        // dismissAllowingStateLoss closes without throwing if the fragment state has already been
        // saved.
        dismissAllowingStateLoss();
    }

    private void onCancelClicked(View v) {
        dismissAllowingStateLoss();
    }

    private void bindCheckBox(CheckBox checkBox, String iconId, Set<String> selectedIds) {
        // The initial state is set before the listener is attached, so loading the stored
        // selection does not run the limit check.
        checkBox.setChecked(selectedIds.contains(iconId));
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (selectedIds.contains(iconId)) {
                    return;
                }
                // With four ids already chosen, a fifth check is undone at once. That
                // setChecked(false) calls this listener again, and removing an id that was never
                // added changes nothing.
                if (selectedIds.size() >= MAX_ICONS) {
                    buttonView.setChecked(false);
                    Toast.makeText(buttonView.getContext(),
                            getString(R.string.topbar_icons_limit, MAX_ICONS),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedIds.add(iconId);
            } else {
                selectedIds.remove(iconId);
            }
        });
        // CompoundButton toggles before calling the click listener, so this sees the new state.
        // Moving a checked id to the end makes the saved order follow the order in which icons
        // were checked.
        checkBox.setOnClickListener(v -> {
            if (!checkBox.isChecked()) {
                return;
            }
            selectedIds.remove(iconId);
            selectedIds.add(iconId);
        });
    }
}

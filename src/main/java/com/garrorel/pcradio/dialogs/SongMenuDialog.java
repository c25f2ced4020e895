/*
 * Shows a bottom-sheet menu of song actions whose labels come from a string array resource chosen
 * by the caller, each row paired with an icon by position. newInstance stores the array id in the
 * arguments and setListener registers the click callback. onCreateDialog reads the arguments,
 * builds one row per label, and wires each row to report its index and close the sheet.
 */
package com.garrorel.pcradio.dialogs;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.garrorel.pcradio.R;

import l5.e_2;

public class SongMenuDialog extends e_2 {

    private int menuArrayId;
    private CharSequence[] menuItems;
    private int[] menuIcons;
    private OnSongMenuClickListener listener;
    private String title;

    public interface OnSongMenuClickListener {
        void onSongMenuItemClick(int position);
    }

    /**
     * Icons are matched to array entries by index, so their order must follow the label order of
     * the matching array. The plain and favorite menus share one six-icon list and the history
     * menu uses five icons in another order. Any other id returns null, so its rows get no icon.
     */
    private int[] getIconsForMenu(int menuId) {
        if (menuId == R.array.song_menu || menuId == R.array.song_menu_favorite) {
            return new int[]{
                    R.drawable.ic_action_google,
                    R.drawable.ic_action_youtube,
                    R.drawable.ic_action_spotify,
                    R.drawable.ic_action_copy,
                    R.drawable.ic_action_history,
                    R.drawable.ic_action_star
            };
        } else if (menuId == R.array.song_menu_history) {
            return new int[]{
                    R.drawable.ic_action_google,
                    R.drawable.ic_action_youtube,
                    R.drawable.ic_action_copy,
                    R.drawable.ic_action_share,
                    R.drawable.ic_action_spotify
            };
        } else {
            return null;
        }
    }

    /**
     * Only the array id is stored. The title key read in onCreateDialog is not set here, so the
     * title falls back to R.string.what.
     */
    public static SongMenuDialog newInstance(int menuArray) {
        SongMenuDialog dialog = new SongMenuDialog();
        Bundle args = new Bundle();
        args.putInt("menu_array", menuArray);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The listener is an ordinary field and is not kept in the arguments, so a dialog recreated by
     * the system has none until this is called again.
     */
    public void setListener(OnSongMenuClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public BottomSheetDialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_song_menu, null, false);
        dialog.setContentView(view);

        // Прозрачный задний фон
        View container = (View) view.getParent();
        if (container != null) {
            container.setBackgroundColor(Color.TRANSPARENT);

            // убираем margin
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).leftMargin = 0;
                ((ViewGroup.MarginLayoutParams) lp).rightMargin = 0;
                container.setLayoutParams(lp);
            }
            container.setBackgroundColor(getResources().getColor(R.color.bar_bg));
            container.setElevation(0f);
        }

        // Without arguments the plain song menu is used.
        menuArrayId = getArguments() != null ? getArguments().getInt("menu_array") : R.array.song_menu;
        menuItems = getResources().getTextArray(menuArrayId);
        menuIcons = getIconsForMenu(menuArrayId);
        title = getArguments() != null ? getArguments().getString("title", getString(R.string.what)) : getString(R.string.what);

        LinearLayout menuContainer = view.findViewById(R.id.menuContainer);
        TextView tvTitle = view.findViewById(R.id.tvSongMenuTitle);
        tvTitle.setText(title);

        for (int i = 0; i < menuItems.length; i++) {
            View item = LayoutInflater.from(getContext()).inflate(
                    R.layout.dialog_list_item_icon_text, menuContainer, false);

            TextView tvText = item.findViewById(R.id.tvText);
            ImageView ivIcon = item.findViewById(R.id.ivIcon);

            tvText.setText(menuItems[i]);

            // Guards against a menu with no icon list or with fewer icons than labels; such rows
            // keep whatever image the row layout sets.
            if (menuIcons != null && i < menuIcons.length) {
                ivIcon.setImageResource(menuIcons[i]);
            }

// === РАЗМЕРЫ ИКОНОК ===
            int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            int iconSizeShare = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());

            ViewGroup.LayoutParams params = ivIcon.getLayoutParams();
            // History rows are all 20dp. In the other menus, rows 4 and 5 (the history and star
            // icons) get 22dp, so at density 2.0 they are 44px instead of 40px.
            params.width = (menuArrayId == R.array.song_menu_history) ? iconSize : ((i == 4 || i == 5) ? iconSizeShare : iconSize);
            params.height = params.width;
            ivIcon.setLayoutParams(params);
            int position = i;
            item.setOnClickListener(v -> {
                // The callback runs before dismiss, and the sheet closes even when no listener is
                // set.
                if (listener != null) {
                    listener.onSongMenuItemClick(position);
                }
                dismiss();
            });

            menuContainer.addView(item);
        }

        return dialog;
    }

    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialogTheme;
    }
}

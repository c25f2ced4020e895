/*
 * Shows a bottom sheet with one station's name, description, genres and logo, plus buttons that
 * open its play history or set an alarm for it. show passes only the station id through the
 * arguments, and onCreateDialog looks the station up again in the RadioList singleton, so the
 * sheet shows whatever that list holds when it is built. The sheet's container is restyled with
 * side insets, a rounded background and elevation before the content is filled in. Both action
 * buttons dismiss the sheet and then navigate through the parent fragment when it is a
 * BaseFragment.
 */
package com.garrorel.pcradio.dialogs;

import G5.a_2;
import G5.f_2;
import G5.i_2;
import G5.k;
import G5.l_2;
import G5.m_2;

import K.b_2;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.s_2;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.garrorel.base.ui.fragments.BaseFragment;
import com.garrorel.pcradio.R;
import com.garrorel.pcradio.alarm.AlarmConfig;
import com.garrorel.pcradio.data.RadioList;
import com.garrorel.pcradio.data.RadioStation;
import com.garrorel.pcradio.utils.ImageViewUtils;

import l5.e_2;

public class StationInfoDialog extends e_2 {

    private static final String ARG_STATION_ID = "station_id";

    /**
     * station must not be null, since its id is read here.
     */
    public static void show(s_2 fragmentManager, RadioStation station) {
        StationInfoDialog dialog = new StationInfoDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_STATION_ID, station.id);
        dialog.setArguments(args);
        dialog.show(fragmentManager, "StationInfoDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_station_info, null, false);
        dialog.setContentView(view);

        View container = (View) view.getParent();
        if (container != null) {
            container.setBackgroundColor(Color.TRANSPARENT);

            ViewGroup.LayoutParams lp = container.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                // Insets and sizes are given in dp and scaled by screen density. At density 2.0
                // the 12dp side inset is 24px and the 16dp radius is 32px.
                int inset = (int) (12 * getResources().getDisplayMetrics().density);
                ((ViewGroup.MarginLayoutParams) lp).leftMargin = inset;
                ((ViewGroup.MarginLayoutParams) lp).rightMargin = inset;
                container.setLayoutParams(lp);
            }

            float radius = 16 * getResources().getDisplayMetrics().density;

            // Фон с закруглением 16dp
            k defaultCornerFirst = new k();
            k defaultCornerSecond = new k();
            a_2 zeroSizeFirst = new a_2(0.0F);
            a_2 zeroSizeSecond = new a_2(0.0F);
            f_2 edgeFirst = new f_2(0);
            f_2 edgeSecond = new f_2(0);
            f_2 edgeThird = new f_2(0);
            f_2 edgeFourth = new f_2(0);
            M2.f_2 roundedCornerFirst = M4.a_2.r(0);
            l_2.b(roundedCornerFirst);
            a_2 roundedSizeFirst = new a_2(radius);
            M2.f_2 roundedCornerSecond = M4.a_2.r(0);
            l_2.b(roundedCornerSecond);
            a_2 roundedSizeSecond = new a_2(radius);
            m_2 shapeModel = new m_2(0);
            shapeModel.a = roundedCornerFirst;
            shapeModel.b = roundedCornerSecond;
            shapeModel.c = defaultCornerFirst;
            shapeModel.d = defaultCornerSecond;
            shapeModel.e = roundedSizeFirst;
            shapeModel.f = roundedSizeSecond;
            shapeModel.g = zeroSizeFirst;
            shapeModel.h = zeroSizeSecond;
            shapeModel.i = edgeFirst;
            shapeModel.j = edgeSecond;
            shapeModel.k = edgeThird;
            shapeModel.l = edgeFourth;
            i_2 shapeDrawable = new i_2(shapeModel);

            shapeDrawable.o(ColorStateList.valueOf(b_2.a(requireContext(), R.color.bar_bg)));
            // The same elevation value is passed both to the background drawable and to the
            // container view.
            float elevation = 12 * getResources().getDisplayMetrics().density;
            shapeDrawable.n(elevation);

            container.setBackground(shapeDrawable);
            ViewCompat.z(container, elevation);
        }

        TextView titleText = view.findViewById(R.id.tvStationTitle);
        TextView descriptionText = view.findViewById(R.id.tvStationDescription);
        TextView genresText = view.findViewById(R.id.tvStationGenres);
        View genresContainer = view.findViewById(R.id.genresContainer);
        ScrollView scrollDescription = view.findViewById(R.id.scrollDescription);
        ImageView logoImage = view.findViewById(R.id.ivStationLogo);
        View historyButton = view.findViewById(R.id.btnHistory);
        View alarmButton = view.findViewById(R.id.btnSetAlarm);
        AppCompatButton closeButton = view.findViewById(R.id.btnClose);

        // If the arguments are missing the id is -1. When no station is found, the text fields
        // keep their layout contents and the history and alarm buttons get no click handlers.
        RadioStation station = RadioList.getInstance().getStation(getStationId());
        if (station != null) {
            titleText.setText(station.name);
            descriptionText.setText(station.desc);
            // An empty label hides both the genres row and its text.
            String genresLabel = buildGenresLabel(station);
            if (!genresLabel.isEmpty()) {
                genresText.setText(genresLabel);
                genresContainer.setVisibility(View.VISIBLE);
                genresText.setVisibility(View.VISIBLE);
            } else {
                genresContainer.setVisibility(View.GONE);
                genresText.setVisibility(View.GONE);
            }

            // A cached logo is shown at once. Otherwise ImageViewUtils fills the view from the
            // station's logo source, keyed by the station id.
            Bitmap cachedBitmap = RadioList.getInstance().getLogoFromCache(station);
            if (cachedBitmap != null) {
                logoImage.setImageBitmap(cachedBitmap);
            } else {
                ImageViewUtils.updateImageView(logoImage, RadioList.getInstance().getStationLogo(station), station.id);
            }

            historyButton.setOnClickListener(v -> onHistoryClicked(station));
            alarmButton.setOnClickListener(v -> onAlarmClicked(station));
        }

        // While a finger is down or moving on the description, parent views are asked not to
        // intercept the touch, so the text scrolls instead of the sheet taking the gesture. Up or
        // cancel hands control back. Returning false leaves the ScrollView to handle the event
        // itself.
        scrollDescription.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });

        closeButton.setOnClickListener(v -> dismiss());

        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialogTheme;
    }

    private int getStationId() {
        return getArguments() != null ? getArguments().getInt(ARG_STATION_ID) : -1;
    }

    /**
     * Passes the station id under the key outState:stationId. The sheet is dismissed first, and
     * nothing navigates when the parent is not a BaseFragment.
     */
    private void onHistoryClicked(RadioStation station) {
        Bundle args = new Bundle();
        args.putInt("outState:stationId", station.id);
        dismiss();
        if (getParentFragment() instanceof BaseFragment) {
            ((BaseFragment) getParentFragment()).navigate(R.id.action_global_stationHistoryFragment, args);
        }
    }

    private void onAlarmClicked(RadioStation station) {
        AlarmConfig currentConfig = AlarmConfig.load(requireContext());
        // Only one alarm station is allowed while an alarm is on. With an enabled alarm for
        // station 5, pressing this on station 7 shows a message and keeps the sheet open, while on
        // station 5 it continues.
        if (currentConfig.enabled && currentConfig.stationId != station.id) {
            Toast.makeText(requireContext(), R.string.alarm_blocked_message, Toast.LENGTH_SHORT).show();
            return;
        }
        // The station choice is persisted before dismiss and navigation, so it is stored even when
        // the parent is not a BaseFragment.
        AlarmConfig.withStation(requireContext(), station.id).persist(requireContext());
        dismiss();
        if (getParentFragment() instanceof BaseFragment) {
            Bundle args = new Bundle();
            args.putInt("arg_station_id", station.id);
            ((BaseFragment) getParentFragment()).navigate(R.id.action_global_alarmFragment, args);
        }
    }

    /**
     * Prefers the station's genre list, joining the known non-empty names with ", " and skipping
     * ids RadioList cannot resolve. For genres [3, 9] where only 3 resolves, the label is just
     * genre 3's name. With no list it falls back to the single genreId, where 0 means none, so the
     * result can be an empty string.
     */
    private String buildGenresLabel(RadioStation station) {
        StringBuilder result = new StringBuilder();
        if (station.genres != null && !station.genres.isEmpty()) {
            for (Integer genreId : station.genres) {
                String genreName = RadioList.getInstance().getGenre(genreId) != null
                        ? RadioList.getInstance().getGenre(genreId).name
                        : null;
                if (genreName != null && !genreName.isEmpty()) {
                    if (result.length() > 0) {
                        result.append(", ");
                    }
                    result.append(genreName);
                }
            }
        } else {
            if (station.genreId != 0 && RadioList.getInstance().getGenre(station.genreId) != null) {
                result.append(RadioList.getInstance().getGenre(station.genreId).name);
            }
        }
        return result.toString();
    }
}

/*
 * Shows the playback history as a RecyclerView list of station rows, with native ad rows placed
 * among them. Ads are not stored in the list: on every query the adapter asks the ads controller
 * which slots are displayed, puts displayed ad i at its slot's station anchor plus i, and maps
 * every other position back to a station index by subtracting the ads before it. Station rows are
 * bound by the nested ViewHolder, which reports taps to the OnStationClickListener, while ad rows
 * reuse StationsRVAdapter's native ad holder.
 */
package com.garrorel.pcradio.adapters;

import fastscroll.SectionNameProvider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.garrorel.ads.StationsNativeAdsController;
import com.garrorel.pcradio.MyApp;
import com.garrorel.pcradio.R;
import com.garrorel.pcradio.data.RadioList;
import com.garrorel.pcradio.data.RadioStation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yandex.mobile.ads.nativeads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class PlaybackHistoryAdapter extends RecyclerView.Adapter implements SectionNameProvider {

    private static final int VIEW_TYPE_STATION = 1;
    private static final int VIEW_TYPE_NATIVE_AD = 2;

    public interface OnStationClickListener {
        void onStationClicked(RadioStation station);

        void onStationLongClicked(RadioStation station);

        void onInfoClicked(RadioStation station);
    }

    /**
     * Holds only stations, in its own copy filled by setItems, so later adds or removals on the
     * caller's list do not show here.
     */
    private final List<RadioStation> stations = new ArrayList<>();
    private final Context context;
    private final OnStationClickListener clickListener;
    /**
     * May be null, in which case the list shows no ads and positions equal station indexes.
     */
    private StationsNativeAdsController nativeAdsController;
    private boolean isPlaying = false;
    /**
     * Id of the station marked as playing; 0 when setPlaying gets no station.
     */
    private int currentStationId;
    private final RadioList radioList = RadioList.getInstance();

    public PlaybackHistoryAdapter(Context context, OnStationClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        setHasStableIds(true);
    }

    /**
     * Counts displayed ads whose adapter position is below position, and the early break relies on
     * displayed ads being ordered by position. Example: with ads at positions 3 and 9, position 5
     * gives 1 and position 10 gives 2.
     */
    private int getAdCountBeforePosition(int position) {
        int adCount = 0;
        for (int i = 0; i < getDisplayedAdCount(); i++) {
            if (getAdapterPositionForDisplayedAdIndex(i) >= position) {
                break;
            }
            adCount++;
        }
        return adCount;
    }

    private int getAdapterPositionForDisplayedAdIndex(int displayedAdIndex) {
        // Each earlier displayed ad pushes this one down a row, so the ad with index i sits at its
        // slot's station anchor plus i; for example, anchors 3 and 8 put the ads at positions 3
        // and 9.
        return getStationAnchorForSlot(getDisplayedSlotIndexAt(displayedAdIndex)) + displayedAdIndex;
    }

    private int getDisplayedAdCount() {
        return nativeAdsController != null ? nativeAdsController.getDisplayedSlotCount() : 0;
    }

    /**
     * Linear search over the displayed ads; the -1 it returns for a station row is what
     * isAdPosition and getNativeAdForPosition test for.
     */
    private int getDisplayedAdIndexForPosition(int position) {
        for (int i = 0; i < getDisplayedAdCount(); i++) {
            if (position == getAdapterPositionForDisplayedAdIndex(i)) {
                return i;
            }
        }
        return -1;
    }

    private int getDisplayedSlotIndexAt(int displayedAdIndex) {
        return nativeAdsController != null ? nativeAdsController.getDisplayedSlotIndexAt(displayedAdIndex) : -1;
    }

    private NativeAd getNativeAdForPosition(int position) {
        if (nativeAdsController == null) {
            return null;
        }
        int displayedAdIndex = getDisplayedAdIndexForPosition(position);
        if (displayedAdIndex == -1) {
            return null;
        }
        return nativeAdsController.getAdForSlot(getDisplayedSlotIndexAt(displayedAdIndex));
    }

    private int getStationAnchorForSlot(int slotIndex) {
        return StationsNativeAdsController.getStationAnchorForSlot(slotIndex);
    }

    /**
     * With ads at 3 and 9, position 5 maps to station 4 and position 10 to station 8; an ad
     * position yields the index of the station that follows the ad.
     */
    private int getStationIndexForPosition(int position) {
        return position - getAdCountBeforePosition(position);
    }

    private boolean isAdPosition(int position) {
        return getDisplayedAdIndexForPosition(position) != -1;
    }

    /**
     * Gives the position where a slot's ad appears or would appear: its station anchor plus the
     * number of displayed ads with a lower slot index, assuming displayed slots come in ascending
     * order. With displayed slots 0 and 2, slot 2 yields its anchor plus 1.
     */
    public int getAdapterPositionForSlot(int slotIndex) {
        int adCount = 0;
        for (int i = 0; i < getDisplayedAdCount(); i++) {
            if (getDisplayedSlotIndexAt(i) >= slotIndex) {
                break;
            }
            adCount++;
        }
        return getStationAnchorForSlot(slotIndex) + adCount;
    }

    @Override
    public int getItemCount() {
        return stations.size() + getDisplayedAdCount();
    }

    @Override
    public long getItemId(int position) {
        // Stable ids are on, so each row needs a distinct id: stations use their own id, and an
        // index outside the station list gives -1.
        if (isAdPosition(position)) {
            int displayedAdIndex = getDisplayedAdIndexForPosition(position);
            if (displayedAdIndex == -1) {
                return -1L;
            }
            // Ad ids start at Long.MIN_VALUE so they never collide with station ids
            return Long.MIN_VALUE + getDisplayedSlotIndexAt(displayedAdIndex);
        }
        int stationIndex = getStationIndexForPosition(position);
        return stationIndex >= 0 && stationIndex < stations.size() ? stations.get(stationIndex).id : -1L;
    }

    @Override
    public int getItemViewType(int position) {
        return isAdPosition(position) ? VIEW_TYPE_NATIVE_AD : VIEW_TYPE_STATION;
    }

    @Override
    public String getSectionName(int position) {
        // The fast-scroll label is the first letter of a station name; an ad position takes the
        // name of the station after it, and an ad past the last station is clamped to the last
        // one.
        if (stations.isEmpty()) {
            return "";
        }
        int stationIndex = Math.min(getStationIndexForPosition(position), stations.size() - 1);
        return stations.get(stationIndex).name.substring(0, 1);
    }

    public int getStationCount() {
        return stations.size();
    }

    /**
     * Clamps the mapped index into 0..stations.size()-1, and returns 0 when there are no stations.
     */
    public int getStationIndexForAdapterPosition(int position) {
        if (stations.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(getStationIndexForPosition(position), stations.size() - 1));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type, set by onCreateViewHolder from getItemViewType, decides which binding
        // runs; getNativeAdForPosition returns null when there is no controller or no displayed ad
        // at this position.
        if (holder instanceof StationsRVAdapter.NativeAdViewHolder) {
            ((StationsRVAdapter.NativeAdViewHolder) holder).bindView(getNativeAdForPosition(position));
            return;
        }

        ViewHolder stationHolder = (ViewHolder) holder;
        stationHolder.bindView(
                stations.get(getStationIndexForPosition(position)),
                radioList,
                currentStationId,
                isPlaying);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_NATIVE_AD) {
            View adView = LayoutInflater.from(context).inflate(R.layout.rv_item_station_native, parent, false);
            return new StationsRVAdapter.NativeAdViewHolder(adView, context);
        }

        View itemView = LayoutInflater.from(context).inflate(R.layout.rv_item_station, parent, false);
        return new ViewHolder(itemView, this, clickListener);
    }

    /**
     * A null list clears the adapter; notifyDataSetChanged rebinds all rows because no finer
     * change is computed.
     */
    public void setItems(List<RadioStation> items) {
        stations.clear();
        if (items != null) {
            stations.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the controller; item count and positions use it from their next call on.
     */
    public void setNativeAdsController(StationsNativeAdsController controller) {
        nativeAdsController = controller;
    }

    /**
     * Rebinds every row so that both the old and the new playing station change colors and logo
     * style.
     */
    public void setPlaying(boolean playing, RadioStation station) {
        currentStationId = station != null ? station.id : 0;
        isPlaying = playing;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final PlaybackHistoryAdapter rvAdapter;
        private final OnStationClickListener clickListener;
        private final Context context;
        RadioStation station;

        @BindView
        ImageView ivImage;

        @BindView
        ImageView ivInfo;

        @BindView
        TextView tvTitle;

        @BindView
        TextView tvInfo;

        @BindView
        ImageView ivFav;

        public ViewHolder(View view, PlaybackHistoryAdapter rvAdapter, OnStationClickListener clickListener) {
            super(view);
            this.rvAdapter = rvAdapter;
            ButterKnife.a(view, this);
            this.clickListener = clickListener;
            context = view.getContext();
        }

        /**
         * Colors are reset to the normal values on every bind before the playing check, because
         * holders are recycled and a row that once showed the playing station would otherwise keep
         * its highlight.
         */
        public void bindView(RadioStation station, RadioList radioList, int currentStationId, boolean isPlaying) {
            this.station = station;
            tvTitle.setText(station.name);
            // Descriptions longer than 40 characters are cut to their first 40.
            if (station.desc.length() > 40) {
                tvInfo.setText(station.desc.substring(0, 40));
            } else {
                tvInfo.setText(station.desc);
            }
            if (radioList.isFavorite(station.id)) {
                ivFav.setImageResource(R.drawable.ic_star_selected);
            } else {
                ivFav.setImageResource(R.drawable.ic_star);
            }

            tvTitle.setTextColor(context.getResources().getColor(R.color.channel_text));
            tvInfo.setTextColor(context.getResources().getColor(R.color.desc_text));

            // Only the playing station gets the selected display options and highlight colors;
            // when nothing is playing, every row uses the normal options.
            if (isPlaying) {
                if (currentStationId == station.id) {
                    tvTitle.setTextColor(context.getResources().getColor(R.color.channel_playing));
                    tvInfo.setTextColor(context.getResources().getColor(R.color.desc_playing));
                    ImageLoader.getInstance().displayImage(radioList.getStationLogo(station), ivImage, MyApp.getContext().selectedDisplayOptions);
                } else {
                    ImageLoader.getInstance().displayImage(radioList.getStationLogo(station), ivImage, MyApp.getContext().stationDisplayOptions);
                }
            } else {
                ImageLoader.getInstance().displayImage(radioList.getStationLogo(station), ivImage, MyApp.getContext().stationDisplayOptions);
            }
        }

        @OnClick
        public void btnInfoClick() {
            clickListener.onInfoClicked(station);
        }

        @OnClick
        public void btnToggleFavoriteClick() {
            RadioList.getInstance().toggleFavorite(station.id);
            rvAdapter.notifyDataSetChanged();
        }

        @OnClick
        public void onClick(View view) {
            clickListener.onStationClicked(station);
        }

        @OnLongClick
        public boolean onLongClick(View view) {
            clickListener.onStationLongClicked(station);
            return true;
        }
    }
}

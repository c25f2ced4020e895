/*
 * Holds the views of one media list row and fills them from a MediaData. getMediaView follows the
 * adapter view-recycling pattern: a null view is inflated once and gets a new helper as its tag
 * plus its click listener. A reused view keeps its helper and only gets new texts, selection and
 * artwork. Artwork falls back to the drawable the layout started with.
 */
package com.zenbenex.pcradio3.adapters.helpers;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbenex.pcradio3.R;
import com.zenbenex.radio.domain.DataModel$ChannelData;
import com.zenbenex.radiostreaming.handlers.MediaData;

public class MediaViewHelper extends BaseViewHelper {

    Drawable defaultArtwork;

    ImageView artwork;
    ImageView badgeImage;
    TextView authorText;
    TextView sourceText;
    View itemView;

    TextView titleText;
    LinearLayout transitionLayout;

    public MediaViewHelper(View view) {
        artwork = (ImageView)view.findViewById(R.id.list_item_art);
        // Captured before any bitmap is set, so rows that lose their cover can be reset to the
        // layout's own image.
        defaultArtwork = artwork.getDrawable();

        badgeImage = (ImageView)view.findViewById(R.id.badge_image);
        itemView = view.findViewById(R.id.list_item_container);
        titleText = (TextView)view.findViewById(R.id.list_item_author);
        authorText = (TextView)view.findViewById(R.id.list_item_track);
        sourceText = (TextView)view.findViewById(R.id.list_item_source);
        transitionLayout = (LinearLayout)view.findViewById(R.id.list_items_layout);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setAnimationDuration(long duration) {
        // LayoutTransition exists from API 11 on. The check keeps older devices from touching it,
        // and a layout with no transition is left alone.
        if (Build.VERSION.SDK_INT >= 11) {
            LayoutTransition t = transitionLayout.getLayoutTransition();
            if (t != null) {
                t.setDuration(duration);
            }
        }
    }

    public static View getMediaView(LayoutInflater inflater, int resourceId, View view, ViewGroup group, MediaData media, boolean activated, boolean disableAnimation, View.OnClickListener onClick) {

        if (view == null) {
            view = inflater.inflate(resourceId, group, false);
            MediaViewHelper helper = new MediaViewHelper(view);
            view.setTag(helper);
            // The listener is attached only once, on inflation. The current MediaData is stored on
            // the container's tag below on every bind.
            helper.itemView.setOnClickListener(onClick);
        }

        MediaViewHelper helper = (MediaViewHelper) view.getTag();
        // 0 turns the row's layout animation off for this bind; otherwise it lasts 200 ms.
        helper.setAnimationDuration(disableAnimation ? 0 : 200);
        helper.itemView.setTag(media);
        helper.titleText.setText(media.track);
        helper.sourceText.setText(media.source);
        helper.authorText.setText(media.author);
        helper.itemView.setSelected(activated);

        boolean needApply = true;

        if (media.hasCover) {
            Bitmap bitmap = getMediaBitmap(media);
            if (bitmap != null) {
                needApply = false;
                helper.artwork.setImageBitmap(bitmap);
            }
        }

        // This also covers a recycled row whose earlier item had a cover, so no stale image
        // remains.
        if (needApply) {
            helper.artwork.setImageDrawable(helper.defaultArtwork);
        }

        return view;
    }

    /**
     * Example: genre "Rock" with subgenre "Indie" gives "Rock, Indie". A null or empty subgenre
     * returns genre unchanged.
     */
    public static String buildGenreString(DataModel$ChannelData channel) {
        String subgenre = channel.subgenre;
        String genre = channel.genre;

        if (subgenre != null && subgenre.length() > 0) {
            genre += ", " + subgenre;
        }

        return genre;
    }
}

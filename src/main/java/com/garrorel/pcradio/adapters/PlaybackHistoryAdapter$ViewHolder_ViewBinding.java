/*
 * Connects a PlaybackHistoryAdapter.ViewHolder to the views of one inflated station row. The
 * constructor finds each view by id, stores it in the holder's fields, and attaches debounced
 * click and long-click listeners that forward to the holder's handler methods. The three clickable
 * views are also kept here so that unbind can detach their listeners later.
 */
package com.garrorel.pcradio.adapters;

import bindutils.BindingUtils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.garrorel.pcradio.R;

public class PlaybackHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
   /**
    * Set to null by unbind, which is how a second unbind call is detected.
    */
   private PlaybackHistoryAdapter.ViewHolder target;
   private View ivFavView;
   private View ivInfoView;
   private View rvItemView;

   public PlaybackHistoryAdapter$ViewHolder_ViewBinding(
      final PlaybackHistoryAdapter.ViewHolder target,
      View source
   ) {
      this.target = target;
      target.tvTitle = BindingUtils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
      target.tvInfo = BindingUtils.castView(BindingUtils.findRequiredView(source, "field 'tvInfo'", R.id.tvInfo), R.id.tvInfo, "field 'tvInfo'", TextView.class);
      // The favorite icon is both a field and a click target, so the view that is found here is
      // also kept in ivFavView for unbind.
      View view = BindingUtils.findRequiredView(source, "field 'ivFav' and method 'btnToggleFavoriteClick'", R.id.ivFav);
      target.ivFav = BindingUtils.castView(view, R.id.ivFav, "field 'ivFav'", ImageView.class);
      this.ivFavView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.btnToggleFavoriteClick();
         }
      });
      view = BindingUtils.findRequiredView(source, "field 'ivInfo' and method 'btnInfoClick'", R.id.ivInfo);
      target.ivInfo = BindingUtils.castView(view, R.id.ivInfo, "field 'ivInfo'", ImageView.class);
      this.ivInfoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.btnInfoClick();
         }
      });
      target.ivImage = BindingUtils.castView(BindingUtils.findRequiredView(source, "field 'ivImage'", R.id.ivImage), R.id.ivImage, "field 'ivImage'", ImageView.class);
      // The row container gets no holder field; it is looked up only to carry the row-level click
      // and long-click listeners.
      view = BindingUtils.findRequiredView(source, "method 'onClick' and method 'onLongClick'", R.id.rvItem);
      this.rvItemView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
      view.setOnLongClickListener(new View.OnLongClickListener() {
         @Override
         public boolean onLongClick(View v) {
            // The holder's return value decides whether the long press is consumed.
            return target.onLongClick(v);
         }
      });
   }

   @Override
   public void unbind() {
      // The anonymous listeners capture target, so detaching them as well as nulling the fields
      // lets the holder be released; after the first call the field is null and any further call
      // throws.
      PlaybackHistoryAdapter.ViewHolder target = this.target;
      if (target != null) {
         this.target = null;
         target.tvTitle = null;
         target.tvInfo = null;
         target.ivFav = null;
         target.ivInfo = null;
         target.ivImage = null;
         this.ivFavView.setOnClickListener(null);
         this.ivFavView = null;
         this.ivInfoView.setOnClickListener(null);
         this.ivInfoView = null;
         this.rvItemView.setOnClickListener(null);
         this.rvItemView.setOnLongClickListener(null);
         this.rvItemView = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}

/*
 * Inflates the shared dialog title layout, pads it and sets its text, then returns the padded
 * title view.
 */
package com.garrorel.pcradio.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;

import com.garrorel.pcradio.R;

public final class DialogTitleUtils {

   private DialogTitleUtils() {
   }

   public static View create(Context context,
                             @StringRes int titleResId,
                             @DimenRes int horizontalPaddingResId) {
      // getText keeps any styling from the string resource. The CharSequence overload then does
      // the work.
      return create(context, context.getText(titleResId), horizontalPaddingResId);
   }

   public static View create(Context context,
                             CharSequence title,
                             @DimenRes int horizontalPaddingResId) {
      // Inflated with no parent, so no layout params from a root are attached.
      View customTitle = LayoutInflater.from(context).inflate(R.layout.dialog_custom_title, null, false);
      int horizontalPadding = context.getResources().getDimensionPixelSize(horizontalPaddingResId);
      int verticalPadding = context.getResources().getDimensionPixelSize(R.dimen.dialog_title_padding_top);
      int bottomPadding = context.getResources().getDimensionPixelSize(R.dimen.dialog_title_padding_bottom);
      // Relative padding puts the caller's horizontal value on both start and end, so it follows
      // right-to-left layouts. Top and bottom come from fixed dimens.
      customTitle.setPaddingRelative(horizontalPadding, verticalPadding, horizontalPadding, bottomPadding);

      TextView titleView = customTitle.findViewById(R.id.tvDialogTitle);
      titleView.setText(title);
      return customTitle;
   }
}

/*
 * Picks a widget layout from the widget's width in dp and clamps its height, using fixed
 * breakpoints.
 */
package com.garrorel.pcradio.widget;

import com.garrorel.pcradio.R;

final class WidgetLayoutResolver {

   static final int DEFAULT_WIDTH_DP = 240;
   static final int DEFAULT_HEIGHT_DP = 50;
   static final int COMPACT_MAX_WIDTH_DP = 175;
   static final int MEDIUM_MAX_WIDTH_DP = 279;

   private WidgetLayoutResolver() {
   }

   public static int resolveLayoutResId(int widthDp, int heightDp) {
      // A width of 0 or below falls back to 240, which is above both limits, so the full layout is
      // used. Widths up to 175 are compact and 176 to 279 are medium.
      int safeWidthDp = widthDp > 0 ? widthDp : DEFAULT_WIDTH_DP;
      if (isCompact(safeWidthDp)) {
         return R.layout.play_widget_compact;
      }
      if (isMedium(safeWidthDp)) {
         return R.layout.play_widget_medium;
      }
      return R.layout.play_widget;
   }

   public static boolean isCompact(int widthDp) {
      return widthDp <= COMPACT_MAX_WIDTH_DP;
   }

   public static boolean isMedium(int widthDp) {
      return widthDp <= MEDIUM_MAX_WIDTH_DP;
   }

   /**
    * Keeps values from 1 to 50. Anything else, such as 0 or 80, becomes 50.
    */
   public static int sanitizeHeightDp(int heightDp) {
      return heightDp > 0 && heightDp <= DEFAULT_HEIGHT_DP ? heightDp : DEFAULT_HEIGHT_DP;
   }
}

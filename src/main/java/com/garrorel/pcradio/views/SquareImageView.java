/*
 * Image view that measures as a square whose side is the smaller offered dimension. It forces both
 * specs to EXACTLY before delegating to AppCompatImageView.
 */
package com.garrorel.pcradio.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

   public SquareImageView(Context context) {
      super(context, null);
   }

   public SquareImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   // квадрат со стороной, равной меньшему из доступных размеров
   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int widthSize = MeasureSpec.getSize(widthMeasureSpec);
      int heightSize = MeasureSpec.getSize(heightMeasureSpec);
      // A dimension the parent passes as UNSPECIFIED takes the other dimension's size.
      if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
         widthSize = heightSize;
      } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
         heightSize = widthSize;
      }
      // Example: AT_MOST 300 wide and EXACTLY 200 high give min 200, so the view is measured 200
      // by 200.
      int min = Math.min(widthSize, heightSize);
      int newSpec = MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY);
      super.onMeasure(newSpec, newSpec);
   }
}

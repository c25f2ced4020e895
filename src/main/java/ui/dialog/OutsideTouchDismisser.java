/*
 * Turns touches outside the dialog's content area into outside events for the dialog. The content
 * rectangle is the content view's bounds, shifted by the left and top offsets taken from the rect
 * at construction. Touches inside that rectangle return false, so normal handling goes on.
 */
package ui.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class OutsideTouchDismisser implements View.OnTouchListener {
    public final Dialog dialog;
    public final int left;
    public final int top;
    public final int touchSlop;

    public OutsideTouchDismisser(Dialog dialog, Rect rect) {
        this.dialog = dialog;
        this.left = rect.left;
        this.top = rect.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        View content = view.findViewById(android.R.id.content);
        int contentLeft = content.getLeft() + this.left;
        int contentRight = content.getWidth() + contentLeft;
        int top = this.top;
        int contentTop = content.getTop() + top;
        int contentBottom = content.getHeight() + contentTop;
        if (new RectF(contentLeft, contentTop, contentRight, contentBottom).contains(event.getX(), event.getY()))
            return false;
        // The changes are made on a copy, so the original event given to the listener is left as
        // it was.
        MotionEvent copy = MotionEvent.obtain(event);
        // On newer platforms an UP becomes ACTION_OUTSIDE, and other actions keep their type.
        if (event.getAction() == MotionEvent.ACTION_UP)
            copy.setAction(MotionEvent.ACTION_OUTSIDE);
        // Older platforms only cancel on a down event placed outside the window bounds
        if (Build.VERSION.SDK_INT < 28) {
            copy.setAction(MotionEvent.ACTION_DOWN);
            int slop = this.touchSlop;
            // Moving the event one pixel past the slop beyond the top-left corner places it
            // outside the window even after slop is allowed for; for example, a slop of 8 gives
            // (-9, -9).
            copy.setLocation(-slop - 1, -slop - 1);
        }
        // performClick runs on every outside touch, before the dialog handles the copy.
        view.performClick();
        return dialog.onTouchEvent(copy);
    }
}

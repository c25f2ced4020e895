/*
 * Controls light status bar and navigation bar appearance through a WindowInsetsController, and
 * also updates the decor view's legacy system UI flags when a Window was supplied. Each setter
 * sets or clears one flag bit and then calls the matching o1_2 helper on the controller; u reads
 * the light status bar bit back from the controller. The Window constructor calls
 * getInsetsController, which exists only on API 30 and above.
 */
package app.ui.compat;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerImpl extends ib.d_2 {

    public final ob.c_2 hostHelper;
    public final WindowInsetsController insetsController;
    /**
     * Null when the object is built from a controller alone; the setters then skip the decor view
     * flags.
     */
    public Window window;

    public WindowInsetsControllerImpl(Window window, ob.c_2 hostHelper) {
        this(window.getInsetsController(), hostHelper);
        this.window = window;
    }

    public WindowInsetsControllerImpl(
            WindowInsetsController insetsController, ob.c_2 hostHelper) {
        this.insetsController = insetsController;
        this.hostHelper = hostHelper;
    }

    /**
     * True ORs in the light status bar bit and false clears it with AND NOT, leaving the other
     * visibility bits unchanged.
     */
    @Override
    public void B(boolean isLight) {
        if (isLight) {
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(
                        window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            o1_2.z(insetsController);
        } else {
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(
                        window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            o1_2.B(insetsController);
        }
    }

    /**
     * Returns true when the APPEARANCE_LIGHT_STATUS_BARS bit is set in the controller's current
     * appearance, after calling o1_2.p on the controller.
     */
    @Override
    public boolean u() {
        o1_2.p(insetsController);
        return (insetsController.getSystemBarsAppearance()
                & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
                != 0;
    }

    /**
     * Mirrors B for the light navigation bar bit and uses the navigation-bar o1_2 helpers.
     */
    @Override
    public void A(boolean arg) {
        if (arg) {
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(
                        window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            o1_2.v(insetsController);
        } else {
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(
                        window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            o1_2.x(insetsController);
        }
    }

    /**
     * Calls O on the helper's c object first, then calls show on the controller with a zero type
     * mask.
     */
    @Override
    public void E() {
        ((r9.e_2) hostHelper.c).O();
        insetsController.show(0);
    }
}

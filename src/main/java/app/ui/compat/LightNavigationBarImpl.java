/*
 * Adds light and dark navigation-bar switching to the light-status-bar controller, using the same
 * window flags and system UI bits.
 */
package app.ui.compat;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

@SuppressWarnings("deprecation")
public final class LightNavigationBarImpl extends LightStatusBarImpl {

    public LightNavigationBarImpl(Window window, ob.c_2 hostHelper) {
        super(window, hostHelper);
    }

    @Override
    public final void setLightNavigationBar(boolean light) {
        // Light mode first drops the translucent flag and turns on system bar background drawing,
        // because the light-icon flag has effect only when the window draws the bar itself. Dark
        // mode only clears the light bit and leaves the window flags as they are.
        if (light) {
            Window window = this.window;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            addSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            return;
        }
        removeSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }
}

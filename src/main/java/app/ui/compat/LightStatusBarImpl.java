/*
 * Switches the status bar between light and dark icons through window flags and the decor view's
 * system UI visibility bits, and reads the current state back from those bits.
 */
package app.ui.compat;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

@SuppressWarnings({"WeakerAccess", "deprecation"})
public class LightStatusBarImpl extends WindowControllerBase {

    @Override
    public final void setLightStatusBar(boolean light) {
        if (light) {
            Window window = this.window;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            addSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // Turning dark leaves the translucent and bar-background window flags as an earlier
            // light call set them.
            removeSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public final boolean isLightStatusBar() {
        // Reads the bit from the decor view, so a change made outside this class also shows here.
        return (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    // Protected, so instances come only from subclasses such as the navigation-bar variant, or
    // from this package.
    protected LightStatusBarImpl(Window window, ob.c_2 hostHelper) {
        super(window, hostHelper);
    }
}

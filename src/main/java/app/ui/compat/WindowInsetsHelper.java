/*
 * Picks an insets implementation by SDK level: 30 and above use the controller-based class, 26 to
 * 29 use LightNavigationBarImpl, and older levels use LightStatusBarImpl. For example, SDK 28 gets
 * LightNavigationBarImpl. The controller-only constructor always uses the controller-based class.
 */
package app.ui.compat;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsHelper {

    public final ib.d_2 impl;

    public WindowInsetsHelper(WindowInsetsController controller) {
       impl = new WindowInsetsControllerImpl(controller, new ob.c_2(controller));
    }

    public WindowInsetsHelper(Window window, View view) {
        ob.c_2 c = new ob.c_2(view);

        if (Build.VERSION.SDK_INT >= 30) {
            impl = new WindowInsetsControllerImpl(window, c);
        } else if (Build.VERSION.SDK_INT >= 26) {
            impl = new LightNavigationBarImpl(window, c);
        } else {
            impl = new LightStatusBarImpl(window, c);
        }
    }
}

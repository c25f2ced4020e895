/*
 * Keeps one window's bar appearance requests keyed by owner and applies the highest-priority one.
 * Icon shades go through the insets controller, and the navigation color goes through a protection
 * layer in the decor view's overlay. Regaining focus reapplies the look, and layout passes resize
 * the layer.
 */
package com.garrorel.pcradio.ui.theme

import android.os.Build
import android.view.ViewTreeObserver
import android.view.Window
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import com.garrorel.pcradio.R

internal class WindowSystemBarAppearance(private val window: Window) {

  /**
   * Insertion order is kept, so among equal priorities the earliest registered owner wins;
   * reassigning an existing key keeps its place.
   */
  private val owners = linkedMapOf<Any, SystemBarAppearance>()
  private val observer = window.decorView.viewTreeObserver
  private val navigationProtection = NavigationBarProtection(window)
  private val focusListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
    if (hasFocus) apply()
  }
  private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
    navigationProtection.setBounds(
      0,
      0,
      window.decorView.width,
      window.decorView.height,
    )
    navigationProtection.invalidateSelf()
  }

  init {
    observer.addOnWindowFocusChangeListener(focusListener)
    observer.addOnGlobalLayoutListener(layoutListener)
    window.decorView.overlay.add(navigationProtection)
  }

  fun set(owner: Any, appearance: SystemBarAppearance) {
    owners[owner] = appearance
    apply()
  }

  /**
   * Once empty, the listeners, overlay and tag are cleared so the next request builds a fresh
   * registry; the bars keep the last applied look.
   */
  fun remove(owner: Any) {
    owners.remove(owner)
    if (owners.isEmpty()) {
      // Removing listeners from a dead observer throws.
      if (observer.isAlive) {
        observer.removeOnWindowFocusChangeListener(focusListener)
        observer.removeOnGlobalLayoutListener(layoutListener)
      }
      window.decorView.overlay.remove(navigationProtection)
      window.decorView.setTag(R.id.tag_system_bar_appearance, null)
    } else {
      apply()
    }
  }

  fun apply() {
    val appearance = owners.values.maxByOrNull { it.priority } ?: return

    navigationProtection.color = appearance.navigationBarColor.toArgb()
    layoutListener.onGlobalLayout()

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      @Suppress("DEPRECATION")
      window.isNavigationBarContrastEnforced = false
    }

    val controller = WindowCompat.getInsetsController(window, window.decorView)
    // A light appearance means dark icons, so the flags map directly.
    controller.isAppearanceLightStatusBars = appearance.darkStatusIcons
    controller.isAppearanceLightNavigationBars = appearance.darkNavigationIcons
  }
}

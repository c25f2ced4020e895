/*
 * Lets composables request status and navigation bar looks for their window. Each call site
 * registers under its own key in a registry stored on the window's decor view. It pushes its
 * latest values after every composition and withdraws when it leaves, so the registry decides
 * which request is shown.
 */
package com.garrorel.pcradio.ui.theme

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Window
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import com.garrorel.pcradio.R

@Composable
internal fun SystemBarAppearanceEffect(
  darkStatusIcons: Boolean,
  darkNavigationIcons: Boolean,
  navigationBarColor: Color,
  priority: Int = 0,
) {
  val view = LocalView.current
  if (view.isInEditMode) return
  val activity = view.context.systemBarActivity() ?: return
  val window = activity.window ?: return
  // Identity key for this call site's request in the window-wide appearance registry
  val owner = remember(window) { Any() }
  DisposableEffect(window, owner) {
    onDispose {
      window.decorView.getTag(R.id.tag_system_bar_appearance)
        .let { it as? WindowSystemBarAppearance }
        ?.remove(owner)
    }
  }
  // Whichever call site runs first creates the registry, which is then shared with the others
  // through the view tag.
  SideEffect {
    val appearance =
      window.decorView.getTag(R.id.tag_system_bar_appearance) as? WindowSystemBarAppearance
        ?: WindowSystemBarAppearance(window).also {
          window.decorView.setTag(R.id.tag_system_bar_appearance, it)
        }
    appearance.set(
      owner = owner,
      appearance = SystemBarAppearance(
        darkStatusIcons = darkStatusIcons,
        darkNavigationIcons = darkNavigationIcons,
        navigationBarColor = navigationBarColor,
        priority = priority,
      ),
    )
  }
}

/**
 * Reapplies the current winning request; if the window has no registry this does nothing.
 */
internal fun restoreAppSystemBarAppearance(window: Window) {
  val appearance = window.decorView.getTag(R.id.tag_system_bar_appearance)
    as? WindowSystemBarAppearance
  appearance?.apply()
}

/**
 * Activity is itself a ContextWrapper, so unwrapping base contexts finds it; a chain ending in a
 * plain Context yields null.
 */
internal fun Context.systemBarActivity(): Activity? {
  var current = this
  while (current is ContextWrapper) {
    if (current is Activity) return current
    current = current.baseContext
  }
  return null
}

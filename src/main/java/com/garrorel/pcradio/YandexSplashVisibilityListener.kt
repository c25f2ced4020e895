/*
 * Passes each splash visibility change straight to the app's return-ad splash visibility setter.
 */
package com.garrorel.pcradio

class YandexSplashVisibilityListener(private val app: PCRadioApp) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        app.setAppOpenReturnAdSplashVisible(visible)
    }
}

/*
 * Holds the app, locale and device facts that BuildSupportEmailUseCase prints into the support
 * email body.
 */
package com.garrorel.pcradio.domain.support

data class SupportDiagnostics(
    val appName: String,
    val versionName: String,
    val versionCode: Int,
    val appLanguage: String,
    val deviceLanguage: String,
    val osVersion: String,
    val apiLevel: Int,
    val manufacturer: String,
    val model: String,
    val isPremium: Boolean
)

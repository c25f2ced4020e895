/*
 * Classifies Activity class names as screens of the Google or Yandex ad SDKs, by exact name or
 * package prefix, or as app hosts that can present content. Both checks trim the input and treat
 * null or blank names as matching neither.
 */
package com.garrorel.pcradio.domain.ads

/**
 * Правила определения окон Activity рекламных SDK по имени класса.
 */
internal object AdPresentationActivityPolicy {
    private val blockedActivityClassPrefixes =
        listOf(
            "com.google.android.gms.ads.",
            "com.yandex.mobile.ads.",
        )

    private val blockedActivityClassNames = setOf("com.google.android.gms.ads.AdActivity")

    fun isAdSdkActivityClassName(className: String?): Boolean {
        val name = className?.trim().orEmpty()
        if (name.isBlank()) return false
        if (name in blockedActivityClassNames) return true
        return blockedActivityClassPrefixes.any(name::startsWith)
    }

    fun isAppPresentationHostClassName(className: String?): Boolean {
        val name = className?.trim().orEmpty()
        return name.isNotBlank() && !isAdSdkActivityClassName(name)
    }
}

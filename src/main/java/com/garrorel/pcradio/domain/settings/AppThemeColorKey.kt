/*
 * Names each themable color slot and gives it a stable storage key.
 */
package com.garrorel.pcradio.domain.settings

enum class AppThemeColorKey(val storageKey: String) {
    APP_BACKGROUND("app_background"),
    TOP_BAR("top_bar"),
    TEXT("text"),
    ICONS("icons"),
    ACTIVE_ELEMENTS("active_elements"),
    MENU_SURFACES("menu_surfaces"),
    DIALOGS("dialogs"),
    FAVORITE_ICON("favorite_icon");

    companion object {
        /**
         * Keeps declaration order, from APP_BACKGROUND through FAVORITE_ICON.
         */
        val defaultOrder: List<AppThemeColorKey> = entries.toList()

        /**
         * A null or unknown key yields null.
         */
        fun fromStorageKey(key: String?): AppThemeColorKey? = entries.firstOrNull { it.storageKey == key }
    }
}

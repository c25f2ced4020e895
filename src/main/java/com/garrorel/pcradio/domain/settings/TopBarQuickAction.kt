package com.garrorel.pcradio.domain.settings

fun normalizeTopBarQuickActionsSelection(actions: Set<TopBarQuickAction>): Set<TopBarQuickAction> {
    if (actions.isEmpty()) return emptySet()
    return TopBarQuickAction.orderedValues
        .filter(actions::contains)
        .take(8)
        .toCollection(linkedSetOf())
}

typealias TopBarQuickActions = Set<TopBarQuickAction>

/** The quick actions the top bar can show, one per icon it draws. */
enum class TopBarQuickAction(val storageKey: String) {
    PREMIUM("premium"),
    CAR_MODE("car_mode"),
    EQUALIZER("equalizer"),
    SLEEP_TIMER("sleep_timer"),
    ALARM("alarm"),
    SETTINGS("settings"),
    THEME("theme"),
    EXIT("exit");

    companion object {
        val orderedValues: List<TopBarQuickAction> = entries.toList()

        // Nothing chosen until the user picks actions.
        val defaultSelection: Set<TopBarQuickAction> = emptySet()

        fun fromStorageKey(key: String): TopBarQuickAction? = entries.firstOrNull { it.storageKey == key }
    }
}

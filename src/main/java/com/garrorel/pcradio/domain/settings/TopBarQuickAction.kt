package com.garrorel.pcradio.domain.settings

fun normalizeTopBarQuickActionsSelection(actions: Set<TopBarQuickAction>): Set<TopBarQuickAction> {
    if (actions.isEmpty()) return emptySet()
    return TopBarQuickAction.orderedValues
        .filter(actions::contains)
        .take(8)
        .toCollection(linkedSetOf())
}

/*
 * Describes one add or remove of a station in favorites, identified by its operation id.
 */
package com.garrorel.pcradio.domain.account

data class AccountFavoriteOperation(
    val operationId: String,
    val action: Action,
    val stationId: Int,
) {
    enum class Action { ADD, REMOVE }
}

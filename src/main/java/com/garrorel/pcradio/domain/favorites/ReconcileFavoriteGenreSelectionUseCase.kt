/*
 * Keeps only the selected items that are still available when reconciling is requested, and
 * otherwise returns the selection unchanged.
 */
package com.garrorel.pcradio.domain.favorites

class ReconcileFavoriteGenreSelectionUseCase {

    operator fun <T> invoke(
        selected: Set<T>,
        available: Set<T>,
        shouldReconcile: Boolean
    ): Set<T> {
        return if (shouldReconcile) {
            // For example, {1, 2} with available {2, 3} yields {2}.
            selected.intersect(available)
        } else {
            selected
        }
    }
}

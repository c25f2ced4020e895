/*
 * Runs the given import block and returns its result unchanged.
 */
package com.garrorel.pcradio.ui.screens

private suspend fun <T> importFavoritesBackup(
    block: suspend () -> T
): T = block()

/*
 * Holds a function reference that reads a genre key's id.
 */
package com.garrorel.pcradio.data.home

private val missingArtworkIdSelector = HomeListeningGenreKey::id

/*
 * Identifies a genre by id and optional parent id; equality compares both.
 */
package com.garrorel.pcradio.data.home

data class HomeListeningGenreKey(val id: Int, val parentId: Int?)

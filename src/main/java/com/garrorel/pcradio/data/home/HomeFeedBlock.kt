/*
 * Holds one feed section: type, scope, stations and a has-more flag.
 */
package com.garrorel.pcradio.data.home

data class HomeFeedBlock(val type: String, val scope: String, val hasMore: Boolean, val stations: List<HomeFeedStation>)

/*
 * Pairs loaded home feed data with its load time in milliseconds.
 */
package com.garrorel.pcradio.data.home

data class HomeFeedCacheEntry(val data: HomeFeedData, val loadedAtMillis: Long)

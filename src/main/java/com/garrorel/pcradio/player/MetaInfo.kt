/*
 * Plain holder for stream metadata: title and artist default to empty, and the logo URL may be
 * absent.
 */
package com.garrorel.pcradio.player

data class MetaInfo(val title: String = "", val artist: String = "", val logoUrl: String? = null)

/*
 * Builds the folder stations route, keeping the numeric id as-is and percent-encoding the folder
 * name so that spaces or slashes in it cannot break the route pattern.
 */
package com.garrorel.pcradio.navigation

fun buildFolderStationsRoute(folderId: Int, folderName: String): String {
    return "folder_stations/$folderId/${encodeRouteSegment(folderName)}"
}

// Percent-encodes every UTF-8 byte outside the unreserved URI character set.
fun encodeRouteSegment(value: String): String {
    val unreserved = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_.~"
    val hex = "0123456789ABCDEF"
    return buildString {
        for (b in value.toByteArray(Charsets.UTF_8)) {
            val c = b.toChar()
            if (c in unreserved) {
                append(c)
            } else {
                append('%')
                // Masking maps a negative byte into 0..255; for example, -61 becomes 195 and is
                // written as %C3.
                val value = b.toInt() and 0xff
                append(hex[value ushr 4])
                append(hex[value and 0x0f])
            }
        }
    }
}

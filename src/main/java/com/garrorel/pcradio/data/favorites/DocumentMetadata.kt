/*
 * Holds the name, byte size and MIME type of a document; each may be null.
 */
package com.garrorel.pcradio.data.favorites

data class DocumentMetadata(
    val displayName: String?,
    val sizeBytes: Long?,
    val mimeType: String?,
)

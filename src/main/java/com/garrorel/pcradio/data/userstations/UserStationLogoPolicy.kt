/*
 * Judges whether a picked logo is acceptable, returning null when it is and a
 * UserStationLogoValidationFailure when it is not. Metadata checks look at the MIME type, the
 * file-name extension and the reported size. Content checks match the leading bytes against image
 * signatures and count bytes against a 2_097_152-byte limit. The object keeps no mutable state, so
 * its methods can be called in any order.
 */
package com.garrorel.pcradio.data.userstations

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

internal object UserStationLogoPolicy {
    /**
     * Lookups happen after lowercasing and after dropping any parameters from ';' on, so these
     * entries are lowercase bare types.
     */
    private val allowedMimeTypes = setOf("image/jpeg", "image/jpg", "image/png", "image/webp")
    private val allowedExtensions = setOf("jpg", "jpeg", "png", "webp")

    /**
     * Fills the 12-byte header with a single read. At end of stream bytesRead is -1, which fails
     * every length test and gives false.
     */
    fun hasAllowedImageHeader(input: InputStream): Boolean {
        val header = ByteArray(12)
        val bytesRead = input.read(header)
        return hasAllowedImageHeader(header, bytesRead)
    }

    // Checks the JPEG, PNG and WebP (RIFF....WEBP) signatures.
    fun hasAllowedImageHeader(header: ByteArray, length: Int): Boolean {
        val jpeg = length >= 3 &&
            header[0] == 0xFF.toByte() &&
            header[1] == 0xD8.toByte() &&
            header[2] == 0xFF.toByte()

        val png = length >= 8 &&
            header[0] == 0x89.toByte() &&
            header[1] == 0x50.toByte() &&
            header[2] == 0x4E.toByte() &&
            header[3] == 0x47.toByte() &&
            header[4] == 0x0D.toByte() &&
            header[5] == 0x0A.toByte() &&
            header[6] == 0x1A.toByte() &&
            header[7] == 0x0A.toByte()

        // Bytes 4 to 7 are not compared, so any value there is accepted.
        val webp = length >= 12 &&
            header[0] == 0x52.toByte() &&
            header[1] == 0x49.toByte() &&
            header[2] == 0x46.toByte() &&
            header[3] == 0x46.toByte() &&
            header[8] == 0x57.toByte() &&
            header[9] == 0x45.toByte() &&
            header[10] == 0x42.toByte() &&
            header[11] == 0x50.toByte()

        return jpeg || png || webp
    }

    /**
     * Runs the cheapest checks first. A path that is not a regular file gets UnsupportedType, a
     * length over the limit gets TooLarge, and only then is the file opened to check its
     * signature.
     */
    fun validateFile(file: File): UserStationLogoValidationFailure? {
        if (!file.isFile) {
            return UserStationLogoValidationFailure.UnsupportedType
        }
        if (file.length() > 2_097_152L) {
            return UserStationLogoValidationFailure.TooLarge
        }
        val isAllowedHeader = FileInputStream(file).use { input ->
            hasAllowedImageHeader(input)
        }
        return if (isAllowedHeader) null else UserStationLogoValidationFailure.UnsupportedType
    }

    // Reads the whole stream, keeping its first 12 bytes for the header check
    // and giving up as soon as the size limit is exceeded.
    fun validateStream(
        openInputStream: () -> InputStream?,
    ): UserStationLogoValidationFailure? {
        val input = openInputStream() ?: return UserStationLogoValidationFailure.UnsupportedType
        input.use { stream ->
            val header = ByteArray(12)
            var headerLength = 0
            var totalBytes = 0L
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (true) {
                val bytesRead = stream.read(buffer)
                // The signature is judged only at end of stream, so a stream within the limit is
                // read to the end before it can be accepted.
                if (bytesRead == -1) {
                    val isAllowedHeader = hasAllowedImageHeader(header, headerLength)
                    return if (isAllowedHeader) null else UserStationLogoValidationFailure.UnsupportedType
                }
                // Header bytes may arrive over several reads. For example, reads of 5 and then 10
                // bytes copy 5, then min(10, 7) = 7, which fills all 12.
                if (headerLength < header.size) {
                    val remainingHeaderBytes = header.size - headerLength
                    val bytesToCopy = minOf(bytesRead, remainingHeaderBytes)
                    buffer.copyInto(
                        destination = header,
                        destinationOffset = headerLength,
                        startIndex = 0,
                        endIndex = bytesToCopy,
                    )
                    headerLength += bytesToCopy
                }
                totalBytes += bytesRead
                // Checked after every chunk. A stream of exactly 2_097_152 bytes passes, and one
                // more byte returns TooLarge without reading further. A size failure wins over a
                // bad signature.
                if (totalBytes > 2_097_152L) {
                    return UserStationLogoValidationFailure.TooLarge
                }
            }
        }
    }

    fun validateMetadata(
        displayName: String?,
        mimeType: String?,
        sizeBytes: Long?,
    ): UserStationLogoValidationFailure? {
        if (sizeBytes != null && sizeBytes > 2_097_152L) {
            return UserStationLogoValidationFailure.TooLarge
        }
        // Either signal is enough. MIME type application/octet-stream with the name logo.PNG
        // passes through its extension, while a null MIME type and a null name together fail.
        if (!isAllowedMimeType(mimeType) && !isAllowedFileName(displayName)) {
            return UserStationLogoValidationFailure.UnsupportedType
        }
        return null
    }

    /**
     * For "IMAGE/PNG; q=1" this yields "image/png", which is allowed. A null MIME type gives
     * false.
     */
    fun isAllowedMimeType(mimeType: String?): Boolean {
        return mimeType
            ?.lowercase()
            ?.substringBefore(';')
            ?.let { it in allowedMimeTypes }
            ?: false
    }

    /**
     * Takes the text after the last dot, so "a.tar.WEBP" gives "webp" and passes. A name without a
     * dot gives an empty extension and fails.
     */
    fun isAllowedFileName(displayName: String?): Boolean {
        val extension = displayName
            ?.substringAfterLast('.', missingDelimiterValue = "")
            ?.lowercase()
            ?: return false
        return extension in allowedExtensions
    }
}

/*
 * Keeps user logos in a folder under the app's files directory and refers to each one only by a
 * generated file name. saveCroppedLogo validates the picked URI, decodes it, crops and scales it
 * to a 512-pixel square PNG, and returns the new name. saveLogoBase64 and readLogoBase64 move raw
 * file bytes in and out as Base64. The resolve methods turn a stored name back into a file or a
 * file URI, and a blank name means no logo everywhere.
 */
package com.garrorel.pcradio.data.userstations

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import android.util.Base64
import java.io.File
import java.util.UUID

internal class UserStationLogoStore(
    context: Context,
) {
    private val appContext = context.applicationContext
    private val logoDirectory =
        File(appContext.filesDir, "user_station_logos").apply { mkdirs() }

    /**
     * Returns null for a blank name or a missing file. The bytes are encoded as Base64 without
     * line breaks, which saveLogoBase64 can decode back.
     */
    fun readLogoBase64(logoFileName: String?): String? {
        if (logoFileName.isNullOrBlank()) return null
        val file = File(logoDirectory, logoFileName)
        if (!file.exists()) return null
        val bytes = file.readBytes()
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    fun resolveLogoFile(logoFileName: String?): File? {
        if (logoFileName.isNullOrBlank()) return null
        val file = File(logoDirectory, logoFileName)
        return if (file.exists() && file.isFile) file else null
    }

    /**
     * Unlike resolveLogoFile, this does not check that the file exists, so a missing file still
     * yields a file URI. A blank name yields an empty string.
     */
    fun resolveLogoUriString(logoFileName: String?): String {
        if (logoFileName.isNullOrBlank()) return ""
        val file = File(logoDirectory, logoFileName)
        return Uri.fromFile(file).toString()
    }

    /**
     * Throws UserStationLogoValidationException before any decoding when validation fails, and
     * lets decoding errors propagate. In either case no file is written.
     */
    fun saveCroppedLogo(sourceUri: Uri): String {
        validateSelectedLogo(sourceUri)?.let { failure ->
            throw UserStationLogoValidationException(failure)
        }
        val originalBitmap = decodeBitmap(sourceUri)
        val croppedBitmap =
            centerCropSquare(
                originalBitmap,
                size = 512,
            )
        val fileName = "user_station_${UUID.randomUUID()}.png"
        val outputFile = File(logoDirectory, fileName)
        outputFile.outputStream().use { outputStream ->
            croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        }
        if (croppedBitmap !== originalBitmap) {
            croppedBitmap.recycle()
        }
        originalBitmap.recycle()
        return fileName
    }

    fun validateSelectedLogo(sourceUri: Uri): UserStationLogoValidationFailure? {
        val metadata = readLogoMetadata(sourceUri)
        val metadataFailure =
            UserStationLogoPolicy.validateMetadata(
                displayName = metadata.displayName,
                mimeType = appContext.contentResolver.getType(sourceUri),
                sizeBytes = metadata.sizeBytes,
            )
        // A reported size over the limit ends validation here, without opening the stream.
        if (metadataFailure == UserStationLogoValidationFailure.TooLarge) {
            return metadataFailure
        }
        val streamFailure =
            UserStationLogoPolicy.validateStream {
                appContext.contentResolver.openInputStream(sourceUri)
            }
        // A stream failure takes precedence. When the content passes, a metadata UnsupportedType
        // still applies, so a text/plain file named notes.txt that holds PNG bytes is rejected.
        return streamFailure ?: metadataFailure
    }

    /**
     * Writes the decoded bytes unchanged under a new .png name and returns that name. A blank
     * input gives null and writes nothing.
     */
    fun saveLogoBase64(logoBase64: String?): String? {
        if (logoBase64.isNullOrBlank()) return null
        val fileName = "user_station_${UUID.randomUUID()}.png"
        val outputFile = File(logoDirectory, fileName)
        val bytes = Base64.decode(logoBase64, Base64.DEFAULT)
        outputFile.writeBytes(bytes)
        return fileName
    }

    /**
     * Reads only the first cursor row. A missing column, a null value or a negative size leaves
     * that field null, and a null cursor leaves both fields null.
     */
    private fun readLogoMetadata(sourceUri: Uri): LogoMetadata {
        var displayName: String? = null
        var sizeBytes: Long? = null
        appContext.contentResolver.query(
            sourceUri,
            arrayOf(
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE,
            ),
            null,
            null,
            null,
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                val displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                displayName = if (displayNameIndex >= 0 && !cursor.isNull(displayNameIndex)) {
                    cursor.getString(displayNameIndex)
                } else {
                    null
                }
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                sizeBytes = if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
                    cursor.getLong(sizeIndex).takeIf { it >= 0L }
                } else {
                    null
                }
            }
        }
        // Plain file URIs carry no provider metadata; read it from the file itself.
        if (displayName == null && sourceUri.scheme == ContentResolver.SCHEME_FILE) {
            val file = File(requireNotNull(sourceUri.path))
            displayName = file.name
            sizeBytes = file.length().takeIf { it >= 0L }
        }
        return LogoMetadata(
            displayName = displayName,
            sizeBytes = sizeBytes,
        )
    }

    /**
     * API 28 and above use ImageDecoder. Older devices use BitmapFactory, and its null result for
     * undecodable data becomes an IllegalArgumentException through requireNotNull.
     */
    private fun decodeBitmap(sourceUri: Uri): Bitmap {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return UserStationLogoDecoderApi28.decode(
                context = appContext,
                sourceUri = sourceUri,
            )
        }

        val bitmap =
            appContext.contentResolver.openInputStream(sourceUri).use { inputStream ->
                BitmapFactory.decodeStream(inputStream)
            }
        return requireNotNull(bitmap) { "Unable to decode logo image." }
    }

    /**
     * For an 800 x 600 bitmap, side is 600, left is 100 and top is 0. That 600-pixel square is
     * scaled with filtering to size and drawn onto a new ARGB_8888 bitmap, which is returned.
     */
    private fun centerCropSquare(
        bitmap: Bitmap,
        size: Int,
    ): Bitmap {
        val side = minOf(bitmap.width, bitmap.height)
        val left = ((bitmap.width - side) / 2).coerceAtLeast(0)
        val top = ((bitmap.height - side) / 2).coerceAtLeast(0)
        val cropped = Bitmap.createBitmap(bitmap, left, top, side, side)
        val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val scaled = Bitmap.createScaledBitmap(cropped, size, size, true)
        Canvas(result).drawBitmap(scaled, 0f, 0f, null)
        scaled.recycle()
        // Bitmap.createBitmap may return the input bitmap itself, and the caller still owns that
        // one and recycles it.
        if (cropped !== bitmap) {
            cropped.recycle()
        }
        return result
    }

    companion object
}

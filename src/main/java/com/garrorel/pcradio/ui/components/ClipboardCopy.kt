/*
 * Copies plain text to the system clipboard and shows a short toast on success.
 * copyPlainTextToClipboard adapts ClipboardManager and Toast into lambdas for
 * performClipboardCopy, which decides whether to write and whether to report success.
 */
package com.garrorel.pcradio.ui.components

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.garrorel.pcradio.R

internal fun copyPlainTextToClipboard(
    context: Context,
    label: String,
    text: String
) {
    performClipboardCopy(
        request = ClipboardCopyRequest(
            label = label,
            text = text
        ),
        writePlainText = { clipboardLabel, clipboardText ->
            context.getSystemService(ClipboardManager::class.java)
                ?.setPrimaryClip(ClipData.newPlainText(clipboardLabel, clipboardText))
                ?.let { true }
                ?: false
        },
        onCopySuccess = {
            Toast.makeText(
                context,
                R.string.clipboard_copy_success,
                Toast.LENGTH_SHORT
            ).show()
        }
    )
}

internal fun performClipboardCopy(
    request: ClipboardCopyRequest,
    writePlainText: (String, String) -> Boolean,
    onCopySuccess: () -> Unit
) {
    // Empty or whitespace-only text skips both the clipboard write and the success callback.
    if (request.text.isBlank()) return

    val copied = writePlainText(request.label, request.text)
    if (copied) {
        onCopySuccess()
    }
}

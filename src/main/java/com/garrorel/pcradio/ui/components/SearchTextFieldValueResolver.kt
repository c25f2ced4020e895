/*
 * Builds the search field's value from an external query string, keeping the existing value when
 * its text already matches.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

internal fun resolveSearchTextFieldValue(
    current: TextFieldValue,
    query: String,
): TextFieldValue {
    // Returning current unchanged keeps the user's cursor and selection while they type.
    if (current.text == query) return current
    // A differing query places a collapsed caret at its end, e.g. "rock" puts it at index 4.
    return TextFieldValue(
        text = query,
        selection = TextRange(query.length),
    )
}

/*
 * Shows system toasts for vote outcomes. The limit notice uses the long duration, so it stays on
 * screen longer than the thanks.
 */
package com.garrorel.pcradio.ui.components

import android.content.Context
import android.widget.Toast

/** Thanks the listener after a vote was counted. */
fun showVoteSuccessToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

/** Tells the listener that no more votes are accepted for now. */
fun showVoteLimitToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}

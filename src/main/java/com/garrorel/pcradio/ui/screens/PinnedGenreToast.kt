/*
 * Shows a short toast naming the pinned genre, using a formatted string resource. Its caller
 * switches to the main thread first.
 */
package com.garrorel.pcradio.ui.screens

import android.content.Context
import android.widget.Toast
import com.garrorel.pcradio.R
import com.garrorel.pcradio.viewmodel.Genre

fun showPinnedGenreToast(context: Context, genre: Genre) {
    val message = context.getString(R.string.filter_genre_card_pinned_toast, genre.name)
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

/*
 * Shows long-duration toasts for recording results, stream and server problems, and empty lists.
 * Texts are built from string resources, sometimes followed by an error message, a track label or
 * a delay. Most methods go through the two showToast overloads, which take either ready text or a
 * resource id.
 */
package com.zenbenex.pcradio3.messages;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zenbenex.pcradio3.R;
import com.zenbenex.radiostreaming.handlers.MediaData;

public class Toasts {
    public static void showRecordedTrackMessage(Context context, MediaData mediaData) {
        // The toast reads as the success text, a space, then the track's author string.
        final String trackAuthor = mediaData.getAuthorTrackString();

        Toast.makeText(context, context.getString(R.string.recording_record_success) + " " + trackAuthor, Toast.LENGTH_LONG).show();
    }

    public static void showRecordErrorMessage(Context context, Throwable error) {
        final String message = error.getMessage();
        // A null message becomes an empty string, so the toast ends after the resource text and a
        // space.
        final String messageString = message != null ? message : "";

        Toast.makeText(context, context.getString(R.string.recording_record_error) + " " + messageString, Toast.LENGTH_LONG).show();
    }

    public static void showRecordUnsupportedErrorMessage(Context context, Throwable error) {
        Toast.makeText(context, context.getString(R.string.recording_unsupported_record_format) + " " + error.getMessage(), Toast.LENGTH_LONG).show();
    }

    public static void showStreamErrorMessage(Context context, Throwable error) {
        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
        // The error is also logged, so its class name, which the toast omits, ends up in the log.
        Log.e("showStreamErrorMessage", error + " " + error.getMessage());
    }

    public static void showEmptyFavorites(Context context) {
        showToast(context, R.string.empty_favorites);
    }

    public static void showEmptyPlaylist(Context context) {
        showToast(context, R.string.empty_playlist);
    }

    public static void showServerIsNotAvailable(Context context) {
        showToast(context, R.string.server_not_available);
    }

    public static void showServerError(Context context) {
        showToast(context, R.string.server_error);
    }

    public static void showNoConnection(Context context) {
        showToast(context, R.string.no_connection);
    }

    public static void showUnknownError(Context context) {
        showToast(context, R.string.unknown_error);
    }

    /**
     * Takes ready text; the overload below resolves a string resource id first.
     */
    public static void showToast(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, int stringId) {
        Toast.makeText(context, context.getResources().getString(stringId), Toast.LENGTH_LONG).show();
    }


    /**
     * The no-argument variant shows the same text as showNoConnection.
     */
    public static void showStreamErrorMessage(Context context) {
        showNoConnection(context);
    }

    public static void showStreamReconnectMessage(Context context, long delay) {
        // The delay is in milliseconds, and integer division drops the remainder, so a delay of
        // 2500 shows as "2 s".
        showToast(context, context.getResources().getString(R.string.no_connection) + ": " + delay / 1000 + " s");
    }
}

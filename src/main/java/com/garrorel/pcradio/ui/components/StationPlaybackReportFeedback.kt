/*
 * Turns the outcome of a station playback report into a short toast. A response that arrives
 * carries a code string, which resolveStationPlaybackReportMessageRes maps to a string resource. A
 * thrown error is mapped by its HTTP status instead. Both toast helpers look up the localized text
 * and show it with Toast.LENGTH_SHORT.
 */
package com.garrorel.pcradio.ui.components

import android.content.Context
import android.widget.Toast
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.StationPlaybackReportResult
import retrofit2.HttpException

/**
 * Map playback report response codes to short localized messages.
 */
internal fun resolveStationPlaybackReportMessageRes(errorCode: String?): Int {
    // Four rate-limit codes share one message and two validation codes share the invalid message.
    // A null or unrecognized code falls through to the generic failure text.
    return when (errorCode) {
        "report_accepted" -> R.string.station_playback_report_success
        "report_already_recorded" -> R.string.station_playback_report_already_recorded
        "station_ip_rate_limited" -> R.string.station_playback_report_rate_limited
        "ip_rate_limited" -> R.string.station_playback_report_rate_limited
        "burst_rate_limited" -> R.string.station_playback_report_rate_limited
        "rate_limited" -> R.string.station_playback_report_rate_limited
        "invalid_reason" -> R.string.station_playback_report_invalid
        "invalid_stream_index" -> R.string.station_playback_report_invalid
        "station_not_found" -> R.string.station_playback_report_station_not_found
        else -> R.string.station_playback_report_failed
    }
}

internal fun showStationPlaybackReportFailureToast(
    context: Context,
    error: Throwable
) {
    // Errors that are not HttpException, such as network failures, give a null code and take the
    // generic branch. For example, a 429 response selects the rate-limit text.
    val messageRes = when ((error as? HttpException)?.code()) {
        400 -> R.string.station_playback_report_invalid
        404 -> R.string.station_playback_report_station_not_found
        429 -> R.string.station_playback_report_rate_limited
        else -> R.string.station_playback_report_failed
    }
    Toast.makeText(context, context.getString(messageRes), Toast.LENGTH_SHORT).show()
}

internal fun showStationPlaybackReportResultToast(
    context: Context,
    result: StationPlaybackReportResult
) {
    // A null responseCode resolves to the generic failure message.
    val messageRes = resolveStationPlaybackReportMessageRes(result.responseCode)
    Toast.makeText(context, context.getString(messageRes), Toast.LENGTH_SHORT).show()
}

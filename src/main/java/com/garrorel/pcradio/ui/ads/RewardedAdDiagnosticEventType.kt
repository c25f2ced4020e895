/*
 * Steps of a rewarded ad, from show request to completion, for diagnostics.
 */
package com.garrorel.pcradio.ui.ads

enum class RewardedAdDiagnosticEventType {
    ShowRequested,
    LoadRequested,
    Loaded,
    LoadFailed,
    Shown,
    FailedToShow,
    Impression,
    Rewarded,
    Dismissed,
    Completed,
}

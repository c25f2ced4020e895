/*
 * Marker interface with no methods, so implementing it adds no obligations.
 */
package com.garrorel.pcradio.ui.ads;

public interface RewardedAdDiagnosticListener {
}

/*
 * Declares a checked exception with no fields or constructors of its own.
 */
package com.garrorel.pcradio.domain.station;

public final class StationVoteLimitedException extends Exception {
}

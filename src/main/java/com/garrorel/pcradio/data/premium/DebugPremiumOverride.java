/*
 * Declares no members; serves as the override argument type below.
 */
package com.garrorel.pcradio.data.premium;

public abstract class DebugPremiumOverride {
}

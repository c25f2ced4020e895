/*
 * The three outcomes of a purchase restore that the screen can report.
 */
package com.garrorel.pcradio.viewmodel

enum class PremiumRestoreMessage {
    RESTORED,
    ALREADY_ACTIVE,
    NO_PURCHASES_FOUND,
}

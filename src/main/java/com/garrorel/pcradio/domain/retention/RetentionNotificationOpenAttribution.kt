/*
 * Pairs a trigger and fact key with the open time in milliseconds.
 */
package com.garrorel.pcradio.domain.retention

data class RetentionNotificationOpenAttribution(
    val trigger: RetentionNotificationTrigger,
    val factKey: String,
    val openedAtMs: Long
)

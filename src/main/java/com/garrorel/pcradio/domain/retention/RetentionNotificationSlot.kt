/*
 * Pairs a trigger with its due time in milliseconds; equality compares both fields.
 */
package com.garrorel.pcradio.domain.retention

data class RetentionNotificationSlot(
    val trigger: RetentionNotificationTrigger,
    val dueAtMs: Long
)

/*
 * Hands each emitted boolean to the sync call of a newly built retention notifications scheduler,
 * creating one scheduler per emission.
 */
package com.garrorel.pcradio

import com.garrorel.pcradio.retention.RetentionNotificationsScheduler

import kotlinx.coroutines.flow.FlowCollector

class RetentionNotificationsCollector(private val app: PCRadioApp) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        RetentionNotificationsScheduler(app.applicationContext).sync(value)
    }
}

package com.garrorel.pcradio.data

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Reads System.currentTimeMillis on every invoke; nothing is cached.
 */
private object CurrentTimeMillisProvider :
    FunctionReferenceImpl(0, System::class.java, "currentTimeMillis", "currentTimeMillis()J", 0),
    () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}

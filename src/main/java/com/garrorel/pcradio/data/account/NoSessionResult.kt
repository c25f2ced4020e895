/*
 * Always yields null, whatever type T the caller asks for.
 */
package com.garrorel.pcradio.data.account

internal suspend fun <T> noSessionResult(): Result<T>? = null

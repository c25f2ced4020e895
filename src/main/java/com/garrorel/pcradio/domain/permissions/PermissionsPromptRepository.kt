/*
 * Stores the values that govern permission prompts: an app session count, whether the initial
 * request was completed, whether the notification permission is blocked, and whether the playback
 * fast request was shown.
 */
package com.garrorel.pcradio.domain.permissions

import kotlinx.coroutines.flow.Flow

/**
 * Prompt bookkeeping: a session counter, plus flags recording which permission requests were
 * completed, blocked or shown.
 */
interface PermissionsPromptRepository {
    suspend fun getAppSessionCount(): Int

    suspend fun incrementAppSessionCount()

    suspend fun isInitialPermissionsRequestCompleted(): Boolean

    suspend fun isNotificationPermissionBlocked(): Boolean

    suspend fun isPlaybackNotificationPermissionFastRequestShown(): Boolean

    /**
     * The session count and the banner dismissal are also observable as Flows; the other values
     * are read once.
     */
    fun observeAppSessionCount(): Flow<Int>

    fun observePermissionsBannerDismissed(): Flow<Boolean>

    suspend fun setInitialPermissionsRequestCompleted(isCompleted: Boolean)

    suspend fun setNotificationPermissionBlocked(isBlocked: Boolean)

    suspend fun setPlaybackNotificationPermissionFastRequestShown(isShown: Boolean)
}

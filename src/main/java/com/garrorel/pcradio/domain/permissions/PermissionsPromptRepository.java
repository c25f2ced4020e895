/*
 * Persists the counters and flags that decide when permission prompts appear: an app session
 * count, whether the initial permissions request is completed, whether the notification permission
 * is blocked, whether the fast request at playback start was shown, and whether the banner was
 * dismissed. The session count and the banner state can also be observed as Flows.
 */
package com.garrorel.pcradio.domain.permissions;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PermissionsPromptRepository {
    @Nullable
    Object getAppSessionCount(@NotNull Continuation<? super Integer> continuation);

    /**
     * Delivers an Integer through the Continuation, while the setters below take raw Continuations
     * and declare no result type.
     */
    @Nullable
    Object incrementAppSessionCount(@NotNull Continuation<? super Integer> continuation);

    @Nullable
    Object isInitialPermissionsRequestCompleted(@NotNull Continuation<? super Boolean> continuation);

    @Nullable
    Object isNotificationPermissionBlocked(@NotNull Continuation<? super Boolean> continuation);

    @Nullable
    Object isPlaybackNotificationPermissionFastRequestShown(@NotNull Continuation<? super Boolean> continuation);

    @NotNull
    Flow<Integer> observeAppSessionCount();

    @NotNull
    Flow<Boolean> observePermissionsBannerDismissed();

    @Nullable
    Object setInitialPermissionsRequestCompleted(boolean completed, @NotNull Continuation continuation);

    @Nullable
    Object setNotificationPermissionBlocked(boolean blocked, @NotNull Continuation continuation);

    @Nullable
    Object setPlaybackNotificationPermissionFastRequestShown(boolean shown, @NotNull Continuation continuation);
}

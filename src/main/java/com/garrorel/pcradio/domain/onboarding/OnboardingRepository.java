/*
 * Stores onboarding progress separately for each OnboardingScreen. A Flow reports a screen's
 * state, and suspend-style calls set the completed and skipped flags, record dismissed stickers,
 * or reset the screen. Every call takes the screen as its key, so one screen's progress does not
 * affect another's.
 */
package com.garrorel.pcradio.domain.onboarding;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OnboardingRepository {
    @NotNull
    Flow observeState(@NotNull OnboardingScreen onboardingScreen);

    @Nullable
    Object resetState(@NotNull OnboardingScreen onboardingScreen, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object setCompleted(@NotNull OnboardingScreen onboardingScreen, boolean completed, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object setSkipped(@NotNull OnboardingScreen onboardingScreen, boolean skipped, @NotNull Continuation<? super Unit> continuation);

    /**
     * Takes a sticker id rather than a boolean, so dismissals are recorded sticker by sticker
     * within a screen.
     */
    @Nullable
    Object setStickerDismissed(@NotNull OnboardingScreen onboardingScreen, @NotNull String stickerId, @NotNull Continuation<? super Unit> continuation);
}

/*
 * Declares storage for the app's language tag: a Flow to watch the current tag, plus suspend-style
 * read and write calls that take a Continuation and return either the result or the coroutine
 * suspension marker as Object.
 */
package com.garrorel.pcradio.domain.language;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AppLanguageRepository {
    @NotNull
    Flow<String> observeAppLanguageTag();

    @Nullable
    Object getAppLanguageTag(@NotNull Continuation<? super String> continuation);

    @Nullable
    Object setAppLanguageTag(@NotNull String languageTag, @NotNull Continuation<? super Unit> continuation);

    /**
     * Delivers the list of tags the app can switch to, through the Continuation.
     */
    @Nullable
    Object getSupportedLanguageTags(@NotNull Continuation<? super List<String>> continuation);
}

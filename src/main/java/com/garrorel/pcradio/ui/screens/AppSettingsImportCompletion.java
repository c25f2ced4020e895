/*
 * One static MutableStateFlow, shared across the whole process, carries the settings import
 * result; it starts at null, so collectors see null until a result is set.
 */
package com.garrorel.pcradio.ui.screens;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Результат restore-импорта настроек, хранится в process-scoped Flow.
 */
public final class AppSettingsImportCompletion {

    public static final AppSettingsImportCompletion INSTANCE = new AppSettingsImportCompletion();
    public static final MutableStateFlow result = StateFlowKt.MutableStateFlow(null);

    public MutableStateFlow getResult() {
        return result;
    }
}

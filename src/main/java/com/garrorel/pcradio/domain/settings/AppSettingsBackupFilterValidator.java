/*
 * Checks a filters backup against a profile id, and returns nothing when it completes.
 */
package com.garrorel.pcradio.domain.settings;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract interface AppSettingsBackupFilterValidator {
  
  public abstract Object validate(AppSettingsFiltersBackup filters, String profileId, Continuation<? super Unit> $completion);
}

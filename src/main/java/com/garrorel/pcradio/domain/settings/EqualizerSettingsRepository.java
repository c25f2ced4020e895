/*
 * Reads and replaces the whole EqualizerSettings object in one suspending call each.
 */
package com.garrorel.pcradio.domain.settings;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract interface EqualizerSettingsRepository {
  
  public abstract Object getSettings(Continuation<? super EqualizerSettings> $completion);
  
  public abstract Object setSettings(EqualizerSettings settings, Continuation<? super Unit> $completion);
}

/*
 * Declares the app's persisted preferences. Most settings come as a triple: observe returns a
 * kotlinx Flow of the value, get reads it once in a suspending call, and set writes it. Each
 * suspending method takes a Kotlin Continuation and returns Object, so the call either finishes
 * with its result or suspends and delivers the result through the continuation later. Some
 * settings are exposed only partly, and the maintainer should check which members exist before
 * wiring up a screen.
 */
package com.garrorel.pcradio.domain.settings;

import com.garrorel.pcradio.domain.player.StationNavigationSource;

import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public abstract interface SettingsRepository {
  
  /**
   * Default country is the only setting here with a separate clear operation, so unsetting it is a
   * different call from setting a value.
   */
  public abstract Flow<DefaultCountry> observeDefaultCountry();
  
  public abstract Object getDefaultCountry(Continuation<? super DefaultCountry> $completion);
  
  public abstract Object setDefaultCountry(DefaultCountry country, Continuation<? super Unit> $completion);
  
  public abstract Object clearDefaultCountry(Continuation<? super Unit> $completion);
  
  public abstract Flow<StartupDestination> observeStartupDestination();
  
  public abstract Object getStartupDestination(Continuation<? super StartupDestination> $completion);
  
  public abstract Object setStartupDestination(StartupDestination startupDestination, Continuation<? super Unit> $completion);
  
  /**
   * The home country prompt flag can be observed and set but has no one-shot getter, so callers
   * that need its current value must collect the Flow.
   */
  public abstract Flow<Boolean> observeHomeCountryPromptDismissed();
  
  public abstract Object setHomeCountryPromptDismissed(boolean dismissed, Continuation<? super Unit> $completion);
  
  public abstract Flow<Boolean> observeShowBitrateInBottomPlayer();
  
  public abstract Object getShowBitrateInBottomPlayer(Continuation<? super Boolean> $completion);
  
  public abstract Object setShowBitrateInBottomPlayer(boolean showBitrate, Continuation<? super Unit> $completion);
  
  public abstract Flow<Boolean> observeBottomBarHideOnScroll();
  
  public abstract Object getBottomBarHideOnScroll(Continuation<? super Boolean> $completion);
  
  public abstract Object setBottomBarHideOnScroll(boolean hideOnScroll, Continuation<? super Unit> $completion);
  
  /**
   * Each bottom player option from here down is a separate boolean triple, so switching one option
   * never touches the others.
   */
  public abstract Flow<Boolean> observeBottomPlayerFavoriteButton();
  
  public abstract Object getBottomPlayerFavoriteButton(Continuation<? super Boolean> $completion);
  
  public abstract Object setBottomPlayerFavoriteButton(boolean showFavoriteButton, Continuation<? super Unit> $completion);
  
  public abstract Flow<Boolean> observeBottomPlayerMinimizeOnScroll();
  
  public abstract Object getBottomPlayerMinimizeOnScroll(Continuation<? super Boolean> $completion);
  
  public abstract Object setBottomPlayerMinimizeOnScroll(boolean minimizeOnScroll, Continuation<? super Unit> $completion);
  
  /**
   * The fullscreen button flag is declared only as a Flow, so this interface gives no way to read
   * it once or to change it.
   */
  public abstract Flow<Boolean> observeBottomPlayerFullscreenButton();
  
  public abstract Flow<Boolean> observeBottomPlayerStationLogo();
  
  public abstract Object getBottomPlayerStationLogo(Continuation<? super Boolean> $completion);
  
  public abstract Object setBottomPlayerStationLogo(boolean showStationLogo, Continuation<? super Unit> $completion);
  
  public abstract Flow<Boolean> observeBottomPlayerLogoColors();
  
  public abstract Object getBottomPlayerLogoColors(Continuation<? super Boolean> $completion);
  
  public abstract Object setBottomPlayerLogoColors(boolean useLogoColors, Continuation<? super Unit> $completion);
  
  public abstract Flow<Boolean> observeBottomPlayerVisualizer();
  
  public abstract Object getBottomPlayerVisualizer(Continuation<? super Boolean> $completion);
  
  public abstract Object setBottomPlayerVisualizer(boolean showBottomPlayerVisualizer, Continuation<? super Unit> $completion);
  
  public abstract Flow<Boolean> observeFullScreenPlayerVisualizer();
  
  public abstract Object getFullScreenPlayerVisualizer(Continuation<? super Boolean> $completion);
  
  public abstract Object setFullScreenPlayerVisualizer(boolean showFullScreenPlayerVisualizer, Continuation<? super Unit> $completion);
  
  /**
   * Artwork quality is an enum value, while artwork on or off is a separate boolean, so one can
   * change without the other.
   */
  public abstract Flow<TrackArtworkQuality> observeTrackArtworkQuality();
  
  public abstract Object getTrackArtworkQuality(Continuation<? super TrackArtworkQuality> $completion);
  
  public abstract Object setTrackArtworkQuality(TrackArtworkQuality trackArtworkQuality, Continuation<? super Unit> $completion);
  
  public abstract Flow<Boolean> observeTrackArtworkEnabled();
  
  public abstract Object getTrackArtworkEnabled(Continuation<? super Boolean> $completion);
  
  public abstract Object setTrackArtworkEnabled(boolean isTrackArtworkEnabled, Continuation<? super Unit> $completion);
  
  public abstract Flow<AppThemeColorSettings> observeAppThemeColorSettings();
  
  public abstract Object getAppThemeColorSettings(Continuation<? super AppThemeColorSettings> $completion);
  
  public abstract Object setAppThemeColorSettings(AppThemeColorSettings appThemeColorSettings, Continuation<? super Unit> $completion);
  
  /**
   * Quick actions are stored as a set, so duplicates cannot appear. The getter and setter use a
   * wildcard element type, while observe uses the plain type.
   */
  public abstract Flow<Set<TopBarQuickAction>> observeTopBarQuickActions();
  
  public abstract Object getTopBarQuickActions(Continuation<? super Set<? extends TopBarQuickAction>> $completion);
  
  public abstract Object setTopBarQuickActions(Set<? extends TopBarQuickAction> quickActions, Continuation<? super Unit> $completion);
  
  public abstract Flow<Boolean> observePreferLowBitrateStream();
  
  public abstract Object getPreferLowBitrateStream(Continuation<? super Boolean> $completion);
  
  public abstract Object setPreferLowBitrateStream(boolean preferLowBitrateStream, Continuation<? super Unit> $completion);
  
  public abstract Flow<Boolean> observeAutoplayOnStart();
  
  public abstract Object getAutoplayOnStart(Continuation<? super Boolean> $completion);
  
  public abstract Object setAutoplayOnStart(boolean autoplayOnStart, Continuation<? super Unit> $completion);
  
  /**
   * The retention flags from here down all follow the boolean pattern, one triple per feature.
   */
  public abstract Flow<Boolean> observeRetentionFavoriteFiltersEnabled();
  
  public abstract Object getRetentionFavoriteFiltersEnabled(Continuation<? super Boolean> $completion);
  
  public abstract Object setRetentionFavoriteFiltersEnabled(boolean enabled, Continuation<? super Unit> $completion);
  
  public abstract Flow<Boolean> observeRetentionResumeLastFavoriteEnabled();
  
  public abstract Object getRetentionResumeLastFavoriteEnabled(Continuation<? super Boolean> $completion);
  
  public abstract Object setRetentionResumeLastFavoriteEnabled(boolean enabled, Continuation<? super Unit> $completion);
  
  public abstract Flow<Boolean> observeRetentionUserCountryEnabled();
  
  public abstract Object getRetentionUserCountryEnabled(Continuation<? super Boolean> $completion);
  
  public abstract Object setRetentionUserCountryEnabled(boolean enabled, Continuation<? super Unit> $completion);
  
  public abstract Flow<Boolean> observeRetentionPersonalizedEnabled();
  
  public abstract Object getRetentionPersonalizedEnabled(Continuation<? super Boolean> $completion);
  
  public abstract Object setRetentionPersonalizedEnabled(boolean enabled, Continuation<? super Unit> $completion);
  
  public abstract Flow<Boolean> observeRetentionNotificationsEnabled();
  
  public abstract Object getRetentionNotificationsEnabled(Continuation<? super Boolean> $completion);
  
  public abstract Object setRetentionNotificationsEnabled(boolean enabled, Continuation<? super Unit> $completion);
  
  /**
   * The personalization tab seen flag, like the home country prompt flag, has observe and set but
   * no getter.
   */
  public abstract Flow<Boolean> observeSettingsPersonalizationTabSeen();
  
  public abstract Object setSettingsPersonalizationTabSeen(boolean seen, Continuation<? super Unit> $completion);
  
  public abstract Flow<Boolean> observeAlarmRadioSpeakerOnly();
  
  public abstract Object getAlarmRadioSpeakerOnly(Continuation<? super Boolean> $completion);
  
  public abstract Object setAlarmRadioSpeakerOnly(boolean speakerOnly, Continuation<? super Unit> $completion);
  
  public abstract Flow<Boolean> observeAlwaysRetryStationStreams();
  
  public abstract Object getAlwaysRetryStationStreams(Continuation<? super Boolean> $completion);
  
  public abstract Object setAlwaysRetryStationStreams(boolean alwaysRetry, Continuation<? super Unit> $completion);
  
  public abstract Flow<Boolean> observeContinuePlaybackAfterBluetoothDisconnect();
  
  public abstract Object getContinuePlaybackAfterBluetoothDisconnect(Continuation<? super Boolean> $completion);
  
  public abstract Object setContinuePlaybackAfterBluetoothDisconnect(boolean continuePlayback, Continuation<? super Unit> $completion);
  
  /**
   * Car mode volume is a float that can only be read and written once, with no Flow, so a change
   * will not reach observers through this interface.
   */
  public abstract Object getCarModeVolumeFraction(Continuation<? super Float> $completion);
  
  public abstract Object setCarModeVolumeFraction(float volumeFraction, Continuation<? super Unit> $completion);
  
  public abstract Flow<Boolean> observeCarModeKeepSelectionScreenAfterPlay();
  
  public abstract Object getCarModeKeepSelectionScreenAfterPlay(Continuation<? super Boolean> $completion);
  
  public abstract Object setCarModeKeepSelectionScreenAfterPlay(boolean keepSelectionScreen, Continuation<? super Unit> $completion);
  
  /**
   * The car mode background artwork effect also has only get and set, with no Flow.
   */
  public abstract Object getCarModeBackgroundArtworkEffectEnabled(Continuation<? super Boolean> $completion);
  
  public abstract Object setCarModeBackgroundArtworkEffectEnabled(boolean enabled, Continuation<? super Unit> $completion);
  
  /**
   * App volume is a float fraction that, unlike car mode volume, can also be observed. No range is
   * enforced by this interface.
   */
  public abstract Flow<Float> observeAppVolumeFraction();
  
  public abstract Object getAppVolumeFraction(Continuation<? super Float> $completion);
  
  public abstract Object setAppVolumeFraction(float volumeFraction, Continuation<? super Unit> $completion);
  
  /**
   * The buffer length in milliseconds is an int, and the interface sets no bounds on it.
   */
  public abstract Flow<Integer> observePlaybackBufferMs();
  
  public abstract Object getPlaybackBufferMs(Continuation<? super Integer> $completion);
  
  public abstract Object setPlaybackBufferMs(int bufferMs, Continuation<? super Unit> $completion);
  
  /**
   * Navigation source settings are read as one map from source to enabled flag, but written one
   * entry at a time through setStationNavigationSourceEnabled.
   */
  public abstract Flow<Map<StationNavigationSource, Boolean>> observeStationNavigationSourceSettings();
  
  public abstract Object getStationNavigationSourceSettings(Continuation<? super Map<StationNavigationSource, Boolean>> $completion);
  
  public abstract Object setStationNavigationSourceEnabled(StationNavigationSource source, boolean enabled, Continuation<? super Unit> $completion);
  
  /**
   * This is a separate boolean from the per-source map, written without naming any source.
   */
  public abstract Object setAdaptiveStationNavigationEnabled(boolean enabled, Continuation<? super Unit> $completion);
  
  public abstract Flow<SoundLibraryMode> observeSoundLibraryMode();
  
  public abstract Object getSoundLibraryMode(Continuation<? super SoundLibraryMode> $completion);
  
  public abstract Object setSoundLibraryMode(SoundLibraryMode mode, Continuation<? super Unit> $completion);
}

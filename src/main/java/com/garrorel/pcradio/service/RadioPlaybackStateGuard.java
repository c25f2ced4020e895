/*
 * Static predicates that a playback service can check before it acts on a station, a connection
 * failure or a media session. None of them keep state, so the order of calls does not matter.
 */
package com.garrorel.pcradio.service;

import androidx.annotation.Nullable;

import com.garrorel.pcradio.data.RadioStation;

public final class RadioPlaybackStateGuard {

   private RadioPlaybackStateGuard() {
   }

   /**
    * Returns null only for a non-null station whose id is -1. Null and every other station pass
    * through unchanged.
    */
   public static RadioStation sanitizeCurrentStation(@Nullable RadioStation station) {
      return (station == null || station.id != -1) ? station : null;
   }

   /**
    * Yields false when the failure belongs to a station other than the current one, or when the
    * state has already left CONNECTING.
    */
   public static boolean shouldRetryConnection(RadioService.PlaybackState playbackState,
                                               @Nullable RadioStation currentStation,
                                               RadioStation failedStation) {
      return playbackState == RadioService.PlaybackState.CONNECTING
             && currentStation != null
             && currentStation.equals(failedStation);
   }

   public static boolean shouldCreateMediaSession(@Nullable Object mediaSession) {
      return mediaSession == null;
   }

   public static boolean shouldPostMediaSessionInitToMainThread(boolean mainThread) {
      return !mainThread;
   }

   public static boolean shouldSetMediaSessionToken(boolean tokenAlreadySet) {
      return !tokenAlreadySet;
   }

   public static boolean shouldUpdateMediaSessionState(@Nullable Object mediaSession,
                                                       boolean networkAvailable) {
      return mediaSession != null && networkAvailable;
   }
}

/*
 * Holds the five values that set up a dynamic range compressor for night mode, as an immutable
 * value object with equality on every field. The resolver use case builds these values from a
 * strength setting.
 */
package com.garrorel.pcradio.domain.soundprocessing;

public final class NightModeCompressorParameters {
  /**
   * The ratio, threshold, attack, release and makeup gain are stored as given and never checked,
   * so any float is accepted, including NaN.
   */
  public final float ratio;
  
  public final float thresholdDb;
  
  /**
   * The attack and release times are in milliseconds, while the threshold and makeup gain are in
   * decibels, as their names say.
   */
  public final float attackMs;
  
  public final float releaseMs;
  
  public final float makeupGainDb;
  
  public NightModeCompressorParameters(float ratio, float thresholdDb, float attackMs, float releaseMs, float makeupGainDb) {
    this.ratio = ratio;
    this.thresholdDb = thresholdDb;
    this.attackMs = attackMs;
    this.releaseMs = releaseMs;
    this.makeupGainDb = makeupGainDb;
  }
  
  public final float getAttackMs() {
    return this.attackMs;
  }
  
  public final float getMakeupGainDb() {
    return this.makeupGainDb;
  }
  
  public final float getRatio() {
    return this.ratio;
  }
  
  public final float getReleaseMs() {
    return this.releaseMs;
  }
  
  public final float getThresholdDb() {
    return this.thresholdDb;
  }
  
  public boolean equals(Object object) {
    if (this == object)
      return true; 
    if (!(object instanceof NightModeCompressorParameters))
      return false; 
    NightModeCompressorParameters nightModeCompressorParameters = (NightModeCompressorParameters)object;
    // Fields are compared in order with Float.compare, so NaN equals NaN and 0.0 differs from
    // -0.0, unlike with the == operator. The first field that differs ends the check early.
    return (Float.compare(this.ratio, nightModeCompressorParameters.ratio) != 0) ? false : ((Float.compare(this.thresholdDb, nightModeCompressorParameters.thresholdDb) != 0) ? false : ((Float.compare(this.attackMs, nightModeCompressorParameters.attackMs) != 0) ? false : ((Float.compare(this.releaseMs, nightModeCompressorParameters.releaseMs) != 0) ? false : (!(Float.compare(this.makeupGainDb, nightModeCompressorParameters.makeupGainDb) != 0)))));
  }
  
  public int hashCode() {
    // Uses the standard 31-multiplier fold over Float.hashCode, which agrees with the
    // Float.compare equality above.
    return (((Float.hashCode(this.ratio) * 31 + Float.hashCode(this.thresholdDb)) * 31 + Float.hashCode(this.attackMs)) * 31 + Float.hashCode(this.releaseMs)) * 31 + Float.hashCode(this.makeupGainDb);
  }
  
  public String toString() {
    return "NightModeCompressorParameters(ratio=" + this.ratio + ", thresholdDb=" + this.thresholdDb + ", attackMs=" + this.attackMs + ", releaseMs=" + this.releaseMs + ", makeupGainDb=" + this.makeupGainDb + ")";
  }
}

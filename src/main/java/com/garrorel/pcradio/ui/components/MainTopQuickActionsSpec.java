/*
 * An immutable value holding nine on/off flags, one for each quick action of the main top bar,
 * that says which of those actions to show. Two specs with the same flags are equal and hash
 * alike, so callers can compare a new spec with the previous one to detect a real change. toString
 * names every flag for logs.
 */
package com.garrorel.pcradio.ui.components;

public final class MainTopQuickActionsSpec {
    /**
     * The flags are public and final and the class has no setters, so a different selection means
     * building a new spec.
     */
    public final boolean showDisableAdsButton;
    public final boolean showCastButton;
    public final boolean showCarModeButton;
    public final boolean showEqualizerButton;
    public final boolean showSleepTimerButton;
    public final boolean showAlarmButton;
    public final boolean showSettingsButton;
    public final boolean showThemeButton;
    public final boolean showExitButton;

    /**
     * The arguments are nine positional booleans in field order. Swapping two of them still
     * compiles, so callers must match this order exactly.
     */
    public MainTopQuickActionsSpec(boolean showDisableAdsButton, boolean showCastButton, boolean showCarModeButton, boolean showEqualizerButton, boolean showSleepTimerButton, boolean showAlarmButton, boolean showSettingsButton, boolean showThemeButton, boolean showExitButton) {
        super();
        this.showDisableAdsButton = showDisableAdsButton;
        this.showCastButton = showCastButton;
        this.showCarModeButton = showCarModeButton;
        this.showEqualizerButton = showEqualizerButton;
        this.showSleepTimerButton = showSleepTimerButton;
        this.showAlarmButton = showAlarmButton;
        this.showSettingsButton = showSettingsButton;
        this.showThemeButton = showThemeButton;
        this.showExitButton = showExitButton;
       }

    public final boolean getShowDisableAdsButton() {
        return this.showDisableAdsButton;
       }

    public final boolean getShowCastButton() {
        return this.showCastButton;
       }

    public final boolean getShowCarModeButton() {
        return this.showCarModeButton;
       }

    public final boolean getShowEqualizerButton() {
        return this.showEqualizerButton;
       }

    public final boolean getShowSleepTimerButton() {
        return this.showSleepTimerButton;
       }

    public final boolean getShowAlarmButton() {
        return this.showAlarmButton;
       }

    public final boolean getShowSettingsButton() {
        return this.showSettingsButton;
       }

    public final boolean getShowThemeButton() {
        return this.showThemeButton;
       }

    public final boolean getShowExitButton() {
        return this.showExitButton;
       }

    @Override
    public int hashCode() {
        // Starts from the first flag's Boolean.hashCode (1231 for true, 1237 for false). For each
        // later flag in field order it multiplies by 31 and adds that flag's hash, and int
        // overflow simply wraps. Because it reads the same nine fields as equals, equal specs
        // always get equal hashes.
        return (((((((Boolean.hashCode(this.showDisableAdsButton) * 31 + Boolean.hashCode(this.showCastButton)) * 31 + Boolean.hashCode(this.showCarModeButton)) * 31 + Boolean.hashCode(this.showEqualizerButton)) * 31 + Boolean.hashCode(this.showSleepTimerButton)) * 31 + Boolean.hashCode(this.showAlarmButton)) * 31 + Boolean.hashCode(this.showSettingsButton)) * 31 + Boolean.hashCode(this.showThemeButton)) * 31 + Boolean.hashCode(this.showExitButton);
       }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
           }
        // instanceof is false for null, so null returns false here. The class is final, so no
        // subclass can break symmetry.
        if (!(other instanceof MainTopQuickActionsSpec)) {
            return false;
           }
        MainTopQuickActionsSpec spec = (MainTopQuickActionsSpec) other;
        // Flags are compared in field order, and the first difference ends the check.
        if (this.showDisableAdsButton != spec.showDisableAdsButton) {
            return false;
           }
        if (this.showCastButton != spec.showCastButton) {
            return false;
           }
        if (this.showCarModeButton != spec.showCarModeButton) {
            return false;
           }
        if (this.showEqualizerButton != spec.showEqualizerButton) {
            return false;
           }
        if (this.showSleepTimerButton != spec.showSleepTimerButton) {
            return false;
           }
        if (this.showAlarmButton != spec.showAlarmButton) {
            return false;
           }
        if (this.showSettingsButton != spec.showSettingsButton) {
            return false;
           }
        if (this.showThemeButton != spec.showThemeButton) {
            return false;
           }
        return this.showExitButton == spec.showExitButton;
       }

    @Override
    public String toString() {
        // Prints each flag as name=value in field order, for example
        // MainTopQuickActionsSpec(showDisableAdsButton=true, showCastButton=false, ...).
        return "MainTopQuickActionsSpec(showDisableAdsButton=" + this.showDisableAdsButton + ", showCastButton=" + this.showCastButton + ", showCarModeButton=" + this.showCarModeButton + ", showEqualizerButton=" + this.showEqualizerButton + ", showSleepTimerButton=" + this.showSleepTimerButton + ", showAlarmButton=" + this.showAlarmButton + ", showSettingsButton=" + this.showSettingsButton + ", showThemeButton=" + this.showThemeButton + ", showExitButton=" + this.showExitButton + ")";
       }
}

/*
 * Holds a read-only set of eleven punctuation characters for equalizer preset names, and a regex
 * matching one or more consecutive whitespace characters.
 */
package com.garrorel.pcradio.ui.screens.equalizer;

import java.util.Set;

import kotlin.collections.SetsKt__SetsKt;
import kotlin.text.Regex;

public abstract class EqualizerPresetNamePolicyKt {

    public static final Set<Character> EqualizerPresetAllowedSymbols = SetsKt__SetsKt.setOf(new Character[]{'-', '_', '\'', '.', ',', '&', '+', '/', ':', '(', ')'});
    public static final Regex EqualizerPresetWhitespaceRegex = new Regex("\\s+");
}

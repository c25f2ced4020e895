/*
 * Defines the set of keys that activate the search bar: the D-pad center, Enter and the number-pad
 * Enter key.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.input.key.Key;

import java.util.Set;

import kotlin.collections.SetsKt__SetsKt;

public abstract class SearchBarTokensKt {
    /**
     * The keys are boxed into Key objects because the set holds objects, so a lookup must box the
     * raw key the same way.
     */
    public static final Set SearchBarActivationKeys = SetsKt__SetsKt.setOf(new Key[]{Key.box_impl(Key.Companion.getDirectionCenter_EK5gGoQ()), Key.box_impl(Key.Companion.getEnter_EK5gGoQ()), Key.box_impl(Key.Companion.getNumPadEnter_EK5gGoQ())});

    public static final Set getSearchBarActivationKeys() {
        return SearchBarActivationKeys;
       }
}

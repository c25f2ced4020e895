/*
 * Shares one default-configured Gson instance for preset storage among its users.
 */
package com.garrorel.pcradio.ui.screens.equalizer;

import com.google.gson.Gson;

public abstract class PresetManagerKt {
    public static final Gson PresetStorageGson = new Gson();
}

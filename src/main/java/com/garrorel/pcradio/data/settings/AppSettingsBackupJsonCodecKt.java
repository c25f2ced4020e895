/*
 * Gson lookup helpers that give null instead of a value when a key is absent or holds JSON null.
 */
package com.garrorel.pcradio.data.settings;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public abstract class AppSettingsBackupJsonCodecKt {
    public static final JsonObject objectOrNull(JsonObject $this$objectOrNull, String key) {
        JsonElement element = $this$objectOrNull.get(key);
        // A present value that is not an object, such as a string or array, also yields null.
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    public static final Integer intOrNull(JsonObject $this$intOrNull, String key) {
        JsonElement element = $this$intOrNull.get(key);
        // Any other present value goes straight to getAsInt, which throws when the element cannot
        // be read as an int.
        return element == null || element.isJsonNull() ? null : element.getAsInt();
    }

    public static final String stringOrNull(JsonObject $this$stringOrNull, String key) {
        JsonElement element = $this$stringOrNull.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}

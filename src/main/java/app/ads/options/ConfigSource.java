/*
 * Exposes a configuration's int value, enabled and required flags, and entries.
 */
package app.ads.options;

import java.util.Set;

public interface ConfigSource {
    int getValue();

    boolean isEnabled();

    boolean isRequired();

    Set getEntries();
}

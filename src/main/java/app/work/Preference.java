/*
 * Holds a string key with a nullable Long value, with equality and hashing over both fields.
 */
package app.work;

import java.util.Objects;

/**
 * A preference key and its value.
 */
public final class Preference {
    public final String key;
    public final Long value;

    public Preference(String key, Long value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Equal only to another Preference whose key and value both match, where null matches null.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Preference)) {
            return false;
        }
        Preference preference = (Preference) o;
        if (!Objects.equals(this.key, preference.key)) {
            return false;
        }
        if (!Objects.equals(this.value, preference.value)) {
            return false;
        }
        return true;
    }

    /**
     * Calls key.hashCode() directly, so key must be non-null; e.g. key "a" (hash 97) with value 5
     * gives 97*31+5 = 3012.
     */
    @Override
    public final int hashCode() {
        int hash = this.key.hashCode() * 31;
        Long value = this.value;
        return hash + (value == null ? 0 : value.hashCode());
    }

    @Override
    public final String toString() {
        return "Preference(key=" + this.key + ", value=" + this.value + ')';
    }
}

/*
 * Null Value. Any NullValue equals any other, and every instance returns the class's hash code.
 */
package values;

public final class NullValue extends Value
{
    /**
     * Shared instance; the implicit public constructor still allows more, and equals treats them
     * all alike.
     */
    public static final NullValue INSTANCE = new NullValue();

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof NullValue);
    }

    @Override
    public final int hashCode() {
        return NullValue.class.hashCode();
    }
}

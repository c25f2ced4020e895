/*
 * Value that wraps a Boolean, a Number or a String; a Character is stored as a one-character
 * String. It converts between these forms. In equals, two integral values compare by their long
 * value, other pairs of numbers compare by double value with NaN equal to NaN, and anything else
 * falls back to the stored object's equals.
 */
package values;

import java.math.BigInteger;

public final class PrimitiveValue extends Value
{
    /**
     * Extra types that setValue accepts beyond Number and String. getClass never returns a
     * primitive class, so only the wrapper entries can match.
     */
    public static final Class[] PRIMITIVE_TYPES;
    public Object value;

    public PrimitiveValue(final Boolean value) {
        this.setValue(value);
    }

    public PrimitiveValue(final Number value) {
        this.setValue(value);
    }

    public PrimitiveValue(final String value) {
        this.setValue(value);
    }

    /**
     * Only BigInteger, Long, Integer, Short and Byte count as integral. Double, Float, a
     * ParsedNumber, and a numeric String such as "5" do not.
     */
    public static boolean isIntegral(final PrimitiveValue primitiveValue) {
        final Object value = primitiveValue.value;
        return value instanceof Number && (value instanceof BigInteger || value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte);
    }

    public final void setValue(final Object value) {
        // Storing a char as a String means 'a' and "a" compare equal later.
        if (value instanceof Character) {
            this.value = String.valueOf((char)value);
        }
        else {
            // numbers, strings and the primitive wrapper types are accepted
            boolean supported = true;
            // A null value is neither a Number nor a String, so it reaches value.getClass() and
            // throws NullPointerException.
            if (!(value instanceof Number) && !(value instanceof String)) {
                supported = false;
                for (final Class type : PrimitiveValue.PRIMITIVE_TYPES) {
                    if (type.isAssignableFrom(value.getClass())) {
                        supported = true;
                        break;
                    }
                }
            }
            mb.Checks.checkArgument(supported);
            this.value = value;
        }
    }

    public final boolean asBoolean() {
        final Object value = this.value;
        if (value instanceof Boolean) {
            return (boolean)value;
        }
        // Any value that is not a Boolean is parsed from its string form, and parseBoolean is true
        // only for "true" in any case. For example, the number 1 gives false.
        return Boolean.parseBoolean(this.asString());
    }

    public final Number asNumber() {
        final Object value = this.value;
        if (value instanceof String) {
            // Strings are wrapped as ParsedNumber. A stored Boolean would fail the Number cast
            // below with ClassCastException.
            return new vb.ParsedNumber((String)value);
        }
        return (Number)value;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || PrimitiveValue.class != o.getClass()) {
            return false;
        }
        final PrimitiveValue primitiveValue = (PrimitiveValue)o;
        if (this.value == null) {
            return primitiveValue.value == null;
        }
        // Example: Integer 3 and Long 3L both reduce to 3L and are equal. BigInteger values beyond
        // the long range are compared after truncation by longValue.
        if (isIntegral(this) && isIntegral(primitiveValue)) {
            return this.asNumber().longValue() == primitiveValue.asNumber().longValue();
        }
        final Object value = this.value;
        // Mixed pairs land here too: Integer 5 and Double 5.0 both become 5.0 and are equal. The
        // NaN clause is needed because NaN == NaN is false.
        if (value instanceof Number && primitiveValue.value instanceof Number) {
            final double doubleValue = this.asNumber().doubleValue();
            final double doubleValue2 = primitiveValue.asNumber().doubleValue();
            return doubleValue == doubleValue2 || (Double.isNaN(doubleValue) && Double.isNaN(doubleValue2));
        }
        return value.equals(primitiveValue.value);
    }

    public final String asString() {
        final Object value = this.value;
        if (value instanceof Number) {
            // asNumber returns a Number unchanged, so this is the number's own toString.
            return this.asNumber().toString();
        }
        if (value instanceof Boolean) {
            return ((Boolean)value).toString();
        }
        // Any Character was already turned into a String by setValue, so this cast holds for every
        // value that setValue accepted.
        return (String)value;
    }

    @Override
    public final int hashCode() {
        if (this.value == null) {
            // A fixed constant for a null value.
            return 31;
        }
        long n;
        if (isIntegral(this)) {
            n = this.asNumber().longValue();
        }
        else {
            final Object value = this.value;
            if (!(value instanceof Number)) {
                return value.hashCode();
            }
            // Non-integral numbers hash by their double bit pattern, so 5.0 and Integer 5 get
            // different hashes even though equals says they are equal.
            n = Double.doubleToLongBits(this.asNumber().doubleValue());
        }
        // Folds the 64 bits into 32 by XOR-ing the high half into the low half, as Long.hashCode
        // does.
        return (int)(n ^ n >>> 32);
    }

    static {
        PRIMITIVE_TYPES = new Class[] { Integer.TYPE, Long.TYPE, Short.TYPE, Float.TYPE, Double.TYPE, Byte.TYPE, Boolean.TYPE, Character.TYPE, Integer.class, Long.class, Short.class, Float.class, Double.class, Byte.class, Boolean.class, Character.class };
    }
}

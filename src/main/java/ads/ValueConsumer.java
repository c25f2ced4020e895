/*
 * Single-method callback that accepts one untyped value.
 */
package ads;

public interface ValueConsumer {
    void accept(Object value);
}

/*
 * Callback that receives a value together with its int index.
 */
package ads;

public interface IndexedConsumer {
    void accept(int i, Object value);
}

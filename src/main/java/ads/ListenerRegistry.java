/*
 * Message and script target that also lets named message handlers be added and removed.
 */
package ads;

public interface ListenerRegistry extends MessageTarget, ScriptTarget {
    void addListener(String listenerName, MessageHandler listener);

    void removeListener(String listenerName, MessageHandler listener);
}

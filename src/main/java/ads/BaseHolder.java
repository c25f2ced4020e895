/*
 * Concrete ListenerDispatcher whose only behaviour is passing 0 upward.
 */
package ads;

public final class BaseHolder extends ListenerDispatcher {

    protected BaseHolder() {
        super(0);
    }

}

/*
 * Implements CommandTarget by wrapping each call in a task object and passing it to the inherited
 * dispatch method rather than acting directly.
 */
package ads;

import functions.SelectorAction;

public final class CommandQueue extends ListenerDispatcher implements CommandTarget {

    @Override
    public final void addObserver(ChangeObserver observer) {
        dispatch(new ObserverAddition(observer));
    }

    @Override
    public final void clear() {
        dispatch(new SelectorAction(13));
    }

    @Override
    public final void removeObserver(ChangeObserver observer) {
        dispatch(new SelectorTask(11, observer));
    }

    @Override
    public final void setCallback(ChangeObserver callback) {
        dispatch(new CallbackUpdate(callback));
    }

    @Override
    public final void setLocked(boolean locked) {
        // setLocked and setVisible share FlagTask and differ only in the second argument, 1 or 2.
        dispatch(new FlagTask(locked, 1));
    }

    @Override
    public final void setVisible(boolean visible) {
        dispatch(new FlagTask(visible, 2));
    }

    protected CommandQueue() {
        super(0);
    }
}

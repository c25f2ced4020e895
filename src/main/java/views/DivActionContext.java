/*
 * Holds the action-handling collaborators and a counts map that starts empty. ActionRunnable reads
 * and updates that map to track how many times each action key has run.
 */
package views;

public final class DivActionContext
{
    /**
     * Maps each action key to an Integer run count. Every runnable that holds this context shares
     * the same map.
     */
    public final v.LookupMap counts;
    public final wd.ActionLogger handler;
    public final wd.ExtensionHandler extensionHandler;
    public final wd.ActionHandler actionHandler;
    public final we.ActionBinder actionBinder;

    public DivActionContext(final wd.ActionLogger handler, final wd.ExtensionHandler extensionHandler, final wd.ActionHandler actionHandler, final we.ActionBinder actionBinder) {
        this.handler = handler;
        this.extensionHandler = extensionHandler;
        this.actionHandler = actionHandler;
        this.actionBinder = actionBinder;
        this.counts = new v.LookupMap();
    }
}

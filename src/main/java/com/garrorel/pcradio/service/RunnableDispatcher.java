/*
 * Lets one Runnable type carry one of three calls: kind selects the static method to invoke, and
 * target is cast to the type that method expects when run executes.
 */
package com.garrorel.pcradio.service;

/**
 * A {@link Runnable} which dispatches to a specific function of an object.
 */
public final class RunnableDispatcher implements Runnable {

    public final int kind;
    public final Object target;

    public RunnableDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = kind;
        Object target = this.target;
        // kinds 0 and 1 expect a ListUpdateService target. Every other value, including negatives,
        // casts to RadioService.DeferredAction, so a mismatched target throws ClassCastException
        // at run time.
        switch (i) {
            case 0:
                ListUpdateService.callLoadToDB((ListUpdateService) target);
                return;
            case 1:
                ListUpdateService.callSendSuccess((ListUpdateService) target);
                return;
            default:
                RadioService.DeferredAction.dispatchRun((RadioService.DeferredAction) target);
                return;
        }
    }
}

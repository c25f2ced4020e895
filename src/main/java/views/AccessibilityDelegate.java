/*
 * Accessibility delegate that sends each callback to a wrapped delegate when one is set, and
 * otherwise to the superclass. For node info it then runs two extra callbacks. A bitmask in the
 * constructor can replace either extra callback with a default from DefaultCallbacks. Methods that
 * return a boolean return the delegate's answer directly. Void methods set a Unit marker when the
 * delegate ran and call the fallback only when the marker is null.
 */
package views;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import app.ui.compat.AccessibilityDelegateCompat;

public final class AccessibilityDelegate extends AccessibilityDelegateCompat
{
    /**
     * May be null; every method checks it before forwarding.
     */
    public final AccessibilityDelegateCompat delegate;
    /**
     * Runs on every node-info initialization, after forwarding and before actionsNodeInfo.
     */
    public ph.Function2 initializeNodeInfo;
    /**
     * Runs last in onInitializeAccessibilityNodeInfo, so it can change whatever the earlier steps
     * set.
     */
    public ph.Function2 actionsNodeInfo;

    /**
     * Bit 2 replaces the initializer and bit 4 replaces the actions callback. For example,
     * defaults 6 replaces both, 2 replaces only the initializer, and 0 keeps both given callbacks.
     */
    public AccessibilityDelegate(final AccessibilityDelegateCompat delegate, final NodeInfoInitializer initializer, final we.NodeInfoActions actions, final int defaults) {
        ph.Function2 actionsInfo = actions;
        ph.Function2 initializeInfo = initializer;
        // bits of the mask select the default callbacks instead of the given ones
        if ((defaults & 2) != 0) {
            initializeInfo = app.util.DefaultCallbacks.initializeNodeInfo;
        }
        if ((defaults & 4) != 0) {
            actionsInfo = app.util.DefaultCallbacks.actionsNodeInfo;
        }
        this.delegate = delegate;
        this.initializeNodeInfo = initializeInfo;
        this.actionsNodeInfo = actionsInfo;
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(final View view, final AccessibilityEvent accessibilityEvent) {
        final AccessibilityDelegateCompat delegate = this.delegate;
        boolean b;
        if (delegate != null) {
            b = delegate.dispatchPopulateAccessibilityEvent(view, accessibilityEvent);
        }
        else {
            b = super.dispatchPopulateAccessibilityEvent(view, accessibilityEvent);
        }
        return b;
    }

    @Override
    public final c.NodeProvider getAccessibilityNodeProvider(final View view) {
        final AccessibilityDelegateCompat delegate = this.delegate;
        c.NodeProvider b;
        if (delegate != null) {
            b = delegate.getAccessibilityNodeProvider(view);
            if (b != null) {
                return b;
            }
        }
        b = super.getAccessibilityNodeProvider(view);
        return b;
    }

    @Override
    public final void onInitializeAccessibilityEvent(final View view, final AccessibilityEvent accessibilityEvent) {
        final AccessibilityDelegateCompat delegate = this.delegate;
        // A non-null marker means the delegate handled the call, so the superclass step is
        // skipped.
        dh.Unit a;
        if (delegate != null) {
            delegate.onInitializeAccessibilityEvent(view, accessibilityEvent);
            a = dh.Unit.INSTANCE;
        }
        else {
            a = null;
        }
        if (a == null) {
            super.onInitializeAccessibilityEvent(view, accessibilityEvent);
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(final View view, final t0.NodeInfo nodeInfo) {
        final AccessibilityDelegateCompat delegate = this.delegate;
        dh.Unit a;
        if (delegate != null) {
            delegate.onInitializeAccessibilityNodeInfo(view, nodeInfo);
            a = dh.Unit.INSTANCE;
        }
        else {
            a = null;
        }
        if (a == null) {
            // With no delegate, the superclass's originalDelegate gets the wrapped platform node
            // info directly.
            this.originalDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
        }
        // Both extra callbacks run whichever path ran above, so they always see and can change the
        // node info.
        this.initializeNodeInfo.invoke(view, nodeInfo);
        this.actionsNodeInfo.invoke(view, nodeInfo);
    }

    @Override
    public final void onPopulateAccessibilityEvent(final View view, final AccessibilityEvent accessibilityEvent) {
        final AccessibilityDelegateCompat delegate = this.delegate;
        dh.Unit a;
        if (delegate != null) {
            delegate.onPopulateAccessibilityEvent(view, accessibilityEvent);
            a = dh.Unit.INSTANCE;
        }
        else {
            a = null;
        }
        if (a == null) {
            super.onPopulateAccessibilityEvent(view, accessibilityEvent);
        }
    }

    @Override
    public final boolean onRequestSendAccessibilityEvent(final ViewGroup viewGroup, final View view, final AccessibilityEvent accessibilityEvent) {
        final AccessibilityDelegateCompat delegate = this.delegate;
        boolean b;
        if (delegate != null) {
            b = delegate.onRequestSendAccessibilityEvent(viewGroup, view, accessibilityEvent);
        }
        else {
            b = super.onRequestSendAccessibilityEvent(viewGroup, view, accessibilityEvent);
        }
        return b;
    }

    @Override
    public final boolean performAccessibilityAction(final View view, final int n, final Bundle bundle) {
        final AccessibilityDelegateCompat delegate = this.delegate;
        boolean b;
        if (delegate != null) {
            b = delegate.performAccessibilityAction(view, n, bundle);
        }
        else {
            b = super.performAccessibilityAction(view, n, bundle);
        }
        return b;
    }

    @Override
    public final void sendAccessibilityEvent(final View view, final int n) {
        final AccessibilityDelegateCompat delegate = this.delegate;
        dh.Unit a;
        if (delegate != null) {
            delegate.sendAccessibilityEvent(view, n);
            a = dh.Unit.INSTANCE;
        }
        else {
            a = null;
        }
        if (a == null) {
            super.sendAccessibilityEvent(view, n);
        }
    }

    @Override
    public final void sendAccessibilityEventUnchecked(final View view, final AccessibilityEvent accessibilityEvent) {
        final AccessibilityDelegateCompat delegate = this.delegate;
        dh.Unit a;
        if (delegate != null) {
            delegate.sendAccessibilityEventUnchecked(view, accessibilityEvent);
            a = dh.Unit.INSTANCE;
        }
        else {
            a = null;
        }
        if (a == null) {
            super.sendAccessibilityEventUnchecked(view, accessibilityEvent);
        }
    }
}

/*
 * Accessibility delegate that reports its view as a Button. After the list delegate's setup, it
 * sets whether the view's children are exposed to accessibility from the holder's
 * childrenAccessible flag.
 */
package views;

import android.view.View;
import android.widget.Button;

import m2.ListAccessibilityDelegate;

public final class ButtonAccessibilityDelegate extends ListAccessibilityDelegate
{
    public final AccessibleListView holder;

    public ButtonAccessibilityDelegate(final AccessibleListView holder) {
        super(holder);
        this.holder = holder;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(final View view, final t0.NodeInfo nodeInfo) {
        super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
        // Gives Button's fully qualified class name.
        nodeInfo.setClassName(qh.Reflection.getOrCreateKotlinClass(Button.class).getQualifiedName());
        // 1 = important, 4 = hide descendants
        view.setImportantForAccessibility(this.holder.childrenAccessible ? 1 : 4);
    }
}

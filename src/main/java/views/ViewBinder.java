/*
 * BindingListener whose shown code only stores an AccessibleListView holder.
 */
package views;

public final class ViewBinder implements ve.BindingListener
{
    public final AccessibleListView holder;

    public ViewBinder(final AccessibleListView holder) {
        this.holder = holder;
    }
}

/*
 * ViewSupplier that builds a new view on every createView call; nothing is cached. The view class
 * is chosen by the kind set at construction. Kinds 0 to 16 cast target to DivViewCreator and use
 * its context: kind 1 gives a DivStateLayout, and the others give the matching af widget. Any
 * other kind casts target to ItemBinder and builds an ItemView.
 */
package views;

import android.view.View;

import com.yandex.div.core.view2.divs.widgets.DivStateLayout;

public final class ViewFactory implements zf.ViewSupplier
{
    /**
     * Selects the branch in createView and must agree with target's type.
     */
    public final int kind;
    /**
     * A DivViewCreator for kinds 0 to 16 and an ItemBinder for any other kind. The wrong type
     * fails the cast with ClassCastException.
     */
    public final Object target;

    public ViewFactory(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final View createView() {
        switch (this.kind) {
            case 16: {
                return new af.DivWidget16(((DivViewCreator)this.target).context);
            }
            case 15: {
                return new af.DivWidget15(((DivViewCreator)this.target).context, null, 0);
            }
            case 14: {
                return new af.DivWidget14(((DivViewCreator)this.target).context);
            }
            case 13: {
                return new af.DivWidget13(((DivViewCreator)this.target).context);
            }
            case 12: {
                return new af.DivWidget12(((DivViewCreator)this.target).context);
            }
            case 11: {
                return new af.DivWidget11(((DivViewCreator)this.target).context);
            }
            case 10: {
                return new af.DivWidget10(((DivViewCreator)this.target).context);
            }
            case 9: {
                return new af.DivWidget9(((DivViewCreator)this.target).context);
            }
            case 8: {
                return new af.DivWidget8(((DivViewCreator)this.target).context);
            }
            case 7: {
                return new af.DivWidget7(((DivViewCreator)this.target).context);
            }
            case 6: {
                return new af.DivWidget6(((DivViewCreator)this.target).context);
            }
            case 5: {
                return new af.DivWidget5(((DivViewCreator)this.target).context);
            }
            case 4: {
                return new af.DivWidget4(((DivViewCreator)this.target).context);
            }
            case 3: {
                return new af.DivWidget3(((DivViewCreator)this.target).context);
            }
            case 2: {
                return new af.DivWidget2(((DivViewCreator)this.target).context);
            }
            case 1: {
                return new DivStateLayout(((DivViewCreator)this.target).context);
            }
            case 0: {
                return new af.DivWidget0(((DivViewCreator)this.target).context);
            }
            default: {
                // Reached by any kind outside 0 to 16, for example 17 or -1.
                return new ig.ItemView(((ze.ItemBinder)this.target).context);
            }
        }
    }
}

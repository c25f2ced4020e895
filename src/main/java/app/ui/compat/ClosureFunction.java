/*
 * Packs many small one-argument functions into one class: each shared constant carries a kind
 * code, and invoke dispatches on that code either inline or to a helper that repeats the same
 * switch. The cases cover view-tree walks and lookups, DataStore corruption logging, trigger and
 * div filtering, error formatting, float clamping and a RecyclerView reset. Kinds 6 to 11 have no
 * named constant and are reached only through the constructor. Each case casts its argument, so
 * pairing a code with the wrong input fails with ClassCastException.
 */
package app.ui.compat;

import android.app.Application;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.garrorel.pcradio.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tg.if__2;
import tg.ii_2;
import tg.vf_2;

public final class ClosureFunction extends qh.j_2 implements ph.l_2 {
    public static final ClosureFunction contextDefault = new ClosureFunction(1);
    public static final ClosureFunction describeNonNull = new ClosureFunction(28);
    public static final ClosureFunction describeNonNullAlt = new ClosureFunction(29);
    public static final ClosureFunction entryToString = new ClosureFunction(2);
    public static final ClosureFunction formatError = new ClosureFunction(24);
    public static final ClosureFunction formatErrorAlt = new ClosureFunction(25);
    /**
     * Fixed per instance; it picks the case both in invoke and in each helper.
     */
    public final int kind;
    public static final ClosureFunction clampToNonNegative = new ClosureFunction(26);
    public static final ClosureFunction initializerForState = new ClosureFunction(3);
    public static final ClosureFunction isNotDivider = new ClosureFunction(20);
    public static final ClosureFunction isNotDividerAlt = new ClosureFunction(22);
    public static final ClosureFunction iteratorOverChildren = new ClosureFunction(0);
    public static final ClosureFunction lifecycleOwnerLookup = new ClosureFunction(5);
    public static final ClosureFunction parentLongClick = new ClosureFunction(19);
    public static final ClosureFunction parentViewLookup = new ClosureFunction(4);
    public static final ClosureFunction identityCast = new ClosureFunction(17);
    public static final ClosureFunction pathField = new ClosureFunction(16);
    public static final ClosureFunction reportField = new ClosureFunction(15);
    public static final ClosureFunction resetRecyclerTranslation = new ClosureFunction(27);
    public static final ClosureFunction sessionsCorruptionHandler = new ClosureFunction(13);
    public static final ClosureFunction settingsCorruptionHandler = new ClosureFunction(14);
    public static final ClosureFunction simpleClassName = new ClosureFunction(12);
    public static final ClosureFunction hasStateChange = new ClosureFunction(21);
    public static final ClosureFunction stateChangeAlt = new ClosureFunction(23);
    public static final ClosureFunction isVisible = new ClosureFunction(18);

    public ClosureFunction(int kind) {
        super(1);
        this.kind = kind;
    }

    /**
     * Kinds 13 and 14 log a warning that names the current process and return a new g1.a_2 built
     * with true; only the message prefix and the log tag differ.
     */
    public final g1.a_2 handleCorruption(d1.a_2 ex) {
        String processName = "";
        switch (this.kind) {
            case 13: {
                StringBuilder builder = new StringBuilder("CorruptionException in sessions DataStore in ");
                // name of the current process, newest API first
                int sdk = Build.VERSION.SDK_INT;
                // API 33 and up asks Process directly. API 28 to 32 uses
                // Application.getProcessName and falls back to oj.b_2.v() when that returns null,
                // as does anything below 28. If the fallback is null too, the name stays empty.
                if (sdk >= 33) {
                    processName = android.os.Process.myProcessName();
                } else {
                    String name;
                    if (sdk < 28 || (name = Application.getProcessName()) == null) {
                        name = oj.b_2.v();
                        if (name != null) {
                            processName = name;
                        }
                    } else {
                        processName = name;
                    }
                }
                Log.w("FirebaseSessionsRepo", builder.append(processName).append('.').toString(), ex);
                return new g1.a_2(true);
            }
            default: {
                // Same process-name lookup as the sessions case, differing only in prefix and tag.
                StringBuilder builder = new StringBuilder("CorruptionException in settings DataStore in ");
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= 33) {
                    processName = android.os.Process.myProcessName();
                } else {
                    String name;
                    if (sdk < 28 || (name = Application.getProcessName()) == null) {
                        name = oj.b_2.v();
                        if (name != null) {
                            processName = name;
                        }
                    } else {
                        processName = name;
                    }
                }
                Log.w("SessionsSettings", builder.append(processName).append('.').toString(), ex);
                return new g1.a_2(true);
            }
        }
    }

    public final Boolean checkView(View view) {
        switch (this.kind) {
            case 18:
                // Kind 18: true only when visibility is 0, the value of View.VISIBLE, so INVISIBLE
                // and GONE give false.
                return Boolean.valueOf(view.getVisibility() == 0);
            default: {
                // walks up the parents until one of them handles the long click
                View current = view;
                boolean clicked = false;
                do {
                    ViewParent parent = current.getParent();
                    ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                    // Stops at a parent that isn't a ViewGroup or that has no parent itself, so
                    // the topmost group is never asked. For a view in A, with A in B and B
                    // parentless, only A gets performLongClick, and A's answer is returned.
                    if (group == null || group.getParent() == null) {
                        break;
                    }
                    current = group;
                    clicked = group.performLongClick();
                } while (!clicked);
                return Boolean.valueOf(clicked);
            }
        }
    }

    public final Boolean acceptsStateChange(tf.a_2 item) {
        // Both kinds answer the same way: true when the trigger list is null, otherwise whether
        // the list holds STATE_CHANGE, so an empty list gives false.
        boolean result = true;
        switch (this.kind) {
            case 21: {
                List triggers = item.a.c().l();
                if (triggers != null) {
                    result = triggers.contains(ii_2.STATE_CHANGE);
                }
                return Boolean.valueOf(result);
            }
            default: {
                List triggers = item.a.c().l();
                if (triggers != null) {
                    result = triggers.contains(ii_2.STATE_CHANGE);
                }
                return Boolean.valueOf(result);
            }
        }
    }

    public final Boolean acceptsDiv(tg.m0_2 div) {
        switch (this.kind) {
            case 20:
                // Both kinds reject only tg.i0_2 instances. Any other div, including null, gives
                // true.
                return Boolean.valueOf(!(div instanceof tg.i0_2));
            default:
                return Boolean.valueOf(!(div instanceof tg.i0_2));
        }
    }

    public final CharSequence describe(Object value) {
        switch (this.kind) {
            case 28:
                // Kinds 28 and 29 behave the same and pass the value straight to h3.j0_2.t2.
                return h3.j0_2.t2(value);
            default:
                return h3.j0_2.t2(value);
        }
    }

    public final String formatThrowable(Throwable error) {
        switch (this.kind) {
            case 24:
                // Only kind 24 puts the b field of a jg.e_2 before the text from oj.b_2.a, giving
                // " - <b>: <text>". Every other throwable gets " - <text>".
                if (error instanceof jg.e_2) {
                    return " - " + ((jg.e_2) error).b + ": " + oj.b_2.a(error);
                }
                return " - ".concat(oj.b_2.a(error));
            default:
                return " - ".concat(oj.b_2.a(error));
        }
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Iterator it = null;
                // An argument that isn't a ViewGroup yields null rather than an empty iterator,
                // and CompositeIterator treats that as a leaf.
                ViewGroup group = obj instanceof ViewGroup ? (ViewGroup) obj : null;
                if (group != null) {
                    it = f8.y_2.l(group).iterator();
                }
                return it;
            case 1:
                return eh.o_2.b;
            case 2:
                Map.Entry entry = (Map.Entry) obj;
                // Renders one entry as two spaces, the key's a field, " = " and the value, for
                // example "  a = 1".
                return "  " + ((g1.e_2) entry.getKey()).a + " = " + entry.getValue();
            case 3:
                return new s1.n0_2();
            case 4:
                View view2 = (View) obj;
                ViewParent parent = view2.getParent();
                // Returns the parent only when it is a View; a parent that is not a View, or no
                // parent at all, gives null.
                return parent instanceof View ? (View) parent : null;
            case 5:
                View view3 = (View) obj;
                Object tag = view3.getTag(R.id.view_tree_lifecycle_owner);
                // Reads the tag stored under view_tree_lifecycle_owner and returns it only if it
                // is an s1.s_2, otherwise null.
                return tag instanceof s1.s_2 ? (s1.s_2) tag : null;
            case 6:
                // Kinds 6 to 11 each forward to a single call on r2.b_2 or r2.i_2. Kind 9 ignores
                // its argument and returns null.
                r2.b_2 database = (r2.b_2) obj;
                return database.s();
            case 7:
                r2.b_2 database2 = (r2.b_2) obj;
                return database2.g0();
            case 8:
                r2.b_2 database3 = (r2.b_2) obj;
                return database3.Y();
            case 9:
                return null;
            case 10:
                r2.i_2 statement = (r2.i_2) obj;
                return statement.p0();
            case 11:
                r2.i_2 statement2 = (r2.i_2) obj;
                return statement2.x();
            case 12:
                // A null argument throws NullPointerException, since getClass is called on it.
                return obj.getClass().getSimpleName();
            case 13:
                return handleCorruption((d1.a_2) obj);
            case 14:
                return handleCorruption((d1.a_2) obj);
            case 15:
                return ((if__2) obj).c;
            case 16:
                return ((vf_2) obj).a;
            case 17:
                return (tg.m0_2) obj;
            case 18:
                return checkView((View) obj);
            case 19:
                return checkView((View) obj);
            case 20:
                return acceptsDiv((tg.m0_2) obj);
            case 21:
                return acceptsStateChange((tf.a_2) obj);
            case 22:
                return acceptsDiv((tg.m0_2) obj);
            case 23:
                return acceptsStateChange((tf.a_2) obj);
            case 24:
                return formatThrowable((Throwable) obj);
            case 25:
                return formatThrowable((Throwable) obj);
            case 26:
                // Clamps at zero: -3.5 becomes 0.0 and 2.0 stays 2.0. NaN fails the < test and
                // passes through unchanged.
                float floatValue = ((Number) obj).floatValue();
                return Float.valueOf(floatValue < 0.0f ? 0.0f : floatValue);
            case 27:
                RecyclerView withRecyclerView = (RecyclerView) obj;
                // Calls a() on the recycled view pool, then zeroes both translations on each child
                // yielded by f8.y_2.l, and returns the dh.v_2.a constant.
                withRecyclerView.getRecycledViewPool().a();
                Iterator children = f8.y_2.l(withRecyclerView).iterator();
                while (children.hasNext()) {
                    View child = (View) children.next();
                    child.setTranslationX(0.0f);
                    child.setTranslationY(0.0f);
                }
                return dh.v_2.a;
            case 28:
                // Kind 29 and any code not listed above also reach describe.
                return describe(obj);
            default:
                return describe(obj);
        }
    }
}

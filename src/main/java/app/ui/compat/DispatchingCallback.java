/*
 * Packs many unrelated callbacks into one class: the int kind given to the constructor is fixed,
 * and each interface method switches on it to pick its behaviour. apply turns a SQLite database,
 * cursors or timeout throwables into lists, numbers, flags or exceptions; d tests a Long for being
 * non-negative, with some kinds also requiring it below 100; fromBundle rebuilds objects from
 * Bundle keys with fallbacks; invoke notifies a player listener; isValid accepts any non-empty
 * list. The same kind means different things in each method: kind 23, for example, reaches the
 * first fromBundle branch but the default branch of apply. Every branch casts its argument without
 * checking, so callers must pass the type their kind expects.
 */
package app.ui.compat;

import ads.ev0;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Base64;

import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.metadata.Metadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import tg.a6_2;
import tg.c6_2;
import tg.h6_2;
import tg.j6_2;
import tg.v5_2;

/** Shared callback; {@code kind} selects what each method does. */
public final class DispatchingCallback
        implements x2.t_2,
        t.a_2,
        j4.f_2,
        t4.i_2,
        x4.g_2,
        k6.k_2,
        vf.k_2,
        vf.d_2 {
    /**
     * Set once at construction and never changed; it is the only state, so two instances with
     * equal kind behave identically.
     */
    public final int kind;

    public DispatchingCallback(int type) {
        this.kind = type;
    }

    /**
     * Ignores the exception for every kind.
     */
    @Override
    public void a(Exception e) {}

    /**
     * Returns a value derived from event according to kind; kinds 11 and 13 never return and
     * always throw. Cursors are read from their current position and are not closed here, so the
     * caller keeps ownership of them.
     */
    @Override
    public final Object apply(Object event) {
        Throwable throwable;
        Cursor cursor;
        ArrayList arrayList;

        switch (kind) {
            // Selects each transport context that has at least one event row, with DISTINCT
            // removing repeats. The cursor goes to t4.k_2.k together with a kind-14 callback,
            // whose row reader expects exactly these four columns in this order.
            case 10:
                {
                    SQLiteDatabase database = (SQLiteDatabase) event;
                    // The value read here is discarded; the read can only cause t4.k_2 to be
                    // initialized. The same kind of read recurs in the later branches.
                    j4.b_2 unused = t4.k_2.g;
                    return (List) t4.k_2.k(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), new DispatchingCallback(14));
                }
            // Wraps the cause in u4.a_2 with a message that tells a db-open timeout apart from the
            // lock timeout of kind 13.
            case 11:
                {
                    throwable = (Throwable) event;
                    j4.b_2 unused = t4.k_2.g;
                    throw new u4.a_2("Timed out while trying to open db.", throwable);
                }
            // Reads column 0 of the first row as a Long and yields 0 when there is no row, so an
            // empty result looks the same as a stored zero; kind 15 returns null instead.
            case 12:
                {
                    cursor = (Cursor) event;
                    j4.b_2 unused = t4.k_2.g;
                    return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : Long.valueOf(0L);
                }
            case 13:
                {
                    throwable = (Throwable) event;
                    j4.b_2 unused = t4.k_2.g;
                    throw new u4.a_2("Timed out while trying to acquire the lock.", throwable);
                }
            // Builds one object per row from columns 1 to 3 of the kind-10 query: backend name,
            // priority converted by w4.a_2.b, and extras stored as Base64 text.
            case 14:
                {
                    cursor = (Cursor) event;
                    j4.b_2 unused = t4.k_2.g;
                    arrayList = new ArrayList();
                    while (cursor.moveToNext()) {
                        p3.u_2 builder = m4.i_2.a();
                        builder.H(cursor.getString(1));
                        builder.I(w4.a_2.b(cursor.getInt(2)));
                        String extras = cursor.getString(3);
                        // Extras may be null in the row; null stays null instead of being decoded,
                        // and non-null text is decoded with the default Base64 flags.
                        builder.c = extras == null ? null : Base64.decode(extras, 0);
                        arrayList.add(builder.h());
                    }
                    return arrayList;
                }
            // Same as kind 12 except that a missing row yields null, so callers can tell "no row"
            // apart from a stored 0.
            case 15:
                {
                    cursor = (Cursor) event;
                    j4.b_2 unused = t4.k_2.g;
                    return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : null;
                }
            // Uses getCount, so the cursor position does not move; any row at all yields true.
            case 16:
                {
                    cursor = (Cursor) event;
                    j4.b_2 unused = t4.k_2.g;
                    return cursor.getCount() > 0;
                }
            // Advances the cursor by one row and reports whether a row was there; unlike the other
            // cursor kinds, it does no static read.
            case 17:
                return ((Cursor) event).moveToNext();
            // Concatenates the blob in column 0 of every row, in row order. Two passes are needed
            // because the total length is known only after all rows are read. For example, blobs
            // of 3 and 5 bytes give an 8-byte array with the second blob copied at offset 3, and
            // no rows give an empty array.
            default:
                {
                    cursor = (Cursor) event;
                    j4.b_2 unused = t4.k_2.g;
                    arrayList = new ArrayList();
                    int total = 0;
                    while (cursor.moveToNext()) {
                        byte[] blob = cursor.getBlob(0);
                        arrayList.add(blob);
                        total += blob.length;
                    }
                    byte[] joined = new byte[total];
                    int pos = 0;
                    for (int position = 0; position < arrayList.size(); position++) {
                        byte[] blob = (byte[]) arrayList.get(position);
                        System.arraycopy(blob, 0, joined, pos, blob.length);
                        pos += blob.length;
                    }
                    return joined;
                }
        }
    }

    /**
     * Accepts the Long when it is zero or positive; kinds 9, 14 and 15 also require it to be below
     * 100, so 99 passes and 100 fails. Kinds 4, 5 and 6 have no case and reach default, which
     * checks only for non-negative. A null argument throws NullPointerException on unboxing, and
     * each static field read is discarded.
     */
    @Override
    public boolean d(Object obj) {
        switch (kind) {
            case 0:
                return ((Long) obj).longValue() >= 0;
            case 1:
                return ((Long) obj).longValue() >= 0;
            case 2:
                return ((Long) obj).longValue() >= 0;
            case 3:
                return ((Long) obj).longValue() >= 0;
            case 7:
                {
                    long longValue = (Long) obj;
                    ev0 unused = a6_2.l;
                    return longValue >= 0;
                }
            case 8:
                {
                    long longValue2 = (Long) obj;
                    ev0 unused = a6_2.l;
                    return longValue2 >= 0;
                }
            case 9:
                {
                    long longValue3 = (Long) obj;
                    ev0 unused = a6_2.l;
                    return longValue3 >= 0 && longValue3 < 100;
                }
            case 10:
                {
                    long longValue4 = (Long) obj;
                    a4.q_2 unused = c6_2.k;
                    return longValue4 >= 0;
                }
            case 11:
                {
                    long longValue5 = (Long) obj;
                    a4.q_2 unused = c6_2.k;
                    return longValue5 >= 0;
                }
            case 12:
                {
                    long longValue6 = (Long) obj;
                    a4.q_2 unused = c6_2.k;
                    return longValue6 >= 0;
                }
            case 13:
                {
                    long longValue7 = (Long) obj;
                    a4.q_2 unused = c6_2.k;
                    return longValue7 >= 0;
                }
            case 14:
                {
                    long longValue8 = (Long) obj;
                    a4.q_2 unused = c6_2.k;
                    return longValue8 >= 0 && longValue8 < 100;
                }
            case 15:
                {
                    long longValue9 = (Long) obj;
                    a4.q_2 unused = c6_2.k;
                    return longValue9 >= 0 && longValue9 < 100;
                }
            case 16:
                {
                    long longValue10 = (Long) obj;
                    ev0 unused = h6_2.i;
                    return longValue10 >= 0;
                }
            case 17:
                {
                    long longValue11 = (Long) obj;
                    ev0 unused = h6_2.i;
                    return longValue11 >= 0;
                }
            case 18:
                {
                    long longValue12 = (Long) obj;
                    ev0 unused = h6_2.i;
                    return longValue12 >= 0;
                }
            case 19:
                {
                    long longValue13 = (Long) obj;
                    ev0 unused = h6_2.i;
                    return longValue13 >= 0;
                }
            case 20:
                {
                    long longValue14 = (Long) obj;
                    ev0 unused = h6_2.i;
                    return longValue14 >= 0;
                }
            case 21:
                {
                    long longValue15 = (Long) obj;
                    ev0 unused = h6_2.i;
                    return longValue15 >= 0;
                }
            case 22:
                {
                    long longValue16 = (Long) obj;
                    a4.q_2 unused = j6_2.h;
                    return longValue16 >= 0;
                }
            case 23:
                {
                    long longValue17 = (Long) obj;
                    a4.q_2 unused = j6_2.h;
                    return longValue17 >= 0;
                }
            case 24:
                {
                    long longValue18 = (Long) obj;
                    a4.q_2 unused = j6_2.h;
                    return longValue18 >= 0;
                }
            case 25:
                {
                    long longValue19 = (Long) obj;
                    a4.q_2 unused = j6_2.h;
                    return longValue19 >= 0;
                }
            case 26:
                {
                    long longValue20 = (Long) obj;
                    a4.q_2 unused = j6_2.h;
                    return longValue20 >= 0;
                }
            case 27:
                {
                    long longValue21 = (Long) obj;
                    a4.q_2 unused = j6_2.h;
                    return longValue21 >= 0;
                }
            case 28:
                {
                    long longValue22 = (Long) obj;
                    a4.q_2 unused = j6_2.h;
                    return longValue22 >= 0;
                }
            default:
                {
                    long longValue23 = (Long) obj;
                    a4.q_2 unused = j6_2.h;
                    return longValue23 >= 0;
                }
        }
    }

    /**
     * Rebuilds an object whose type depends on kind. Missing keys mostly fall back to a defaults
     * instance or a literal. The Uri of kind 26 and the UUID string of kind 28 must be present,
     * because getClass throws NullPointerException on null.
     */
    @Override
    public x4.h_2 fromBundle(Bundle bundle) {
        switch (kind) {
            // Each field falls back to the matching field of x4.n0_2.J; strings are null-checked
            // explicitly because getString without a default returns null for a missing key.
            case 23:
                {
                    x4.n0_2 unusedDefaults = x4.n0_2.J;
                    x4.m0_2 builder = new x4.m0_2();
                    // The class loader is set before the getParcelable calls below so the
                    // Parcelable values stored in the bundle can be unmarshalled.
                    if (bundle != null) {
                        ClassLoader classLoader = l4.v_2.class.getClassLoader();
                        int unusedLevel = k6.e0_2.a;
                        bundle.setClassLoader(classLoader);
                    }
                    String string = bundle.getString(x4.n0_2.K);
                    x4.n0_2 defaults = x4.n0_2.J;
                    builder.a = string == null ? defaults.b : string;
                    String string1 = bundle.getString(x4.n0_2.L);
                    builder.b = string1 == null ? defaults.c : string1;
                    String string2 = bundle.getString(x4.n0_2.M);
                    builder.c = string2 == null ? defaults.d : string2;
                    builder.d = bundle.getInt(x4.n0_2.N, defaults.e);
                    builder.e = bundle.getInt(x4.n0_2.O, defaults.f);
                    builder.f = bundle.getInt(x4.n0_2.P, defaults.g);
                    builder.g = bundle.getInt(x4.n0_2.Q, defaults.h);
                    String string3 = bundle.getString(x4.n0_2.R);
                    builder.h = string3 == null ? defaults.j : string3;
                    Metadata metadata = (Metadata) bundle.getParcelable(x4.n0_2.S);
                    builder.i = metadata == null ? defaults.k : metadata;
                    String string4 = bundle.getString(x4.n0_2.T);
                    builder.j = string4 == null ? defaults.l : string4;
                    String string5 = bundle.getString(x4.n0_2.U);
                    builder.k = string5 == null ? defaults.m : string5;
                    builder.l = bundle.getInt(x4.n0_2.V, defaults.n);
                    // Collects byte arrays stored under numbered keys made from x4.n0_2.W, an
                    // underscore and the index in base 36, stopping at the first missing key. For
                    // example, suffixes 0 and 1 present and 2 absent give two entries; the
                    // eleventh entry would use suffix a. A gap ends the list early.
                    ArrayList byteArrays = new ArrayList<>();
                    int index = 0;
                    while (true) {
                        byte[] byteArray = bundle.getByteArray(x4.n0_2.W + "_" + Integer.toString(index, 36));
                        // The remaining fields are read only once the list is complete, and the
                        // built object is returned from inside the loop.
                        if (byteArray == null) {
                            builder.m = byteArrays;
                            builder.n = (DrmInitData) bundle.getParcelable(x4.n0_2.X);
                            builder.o = bundle.getLong(x4.n0_2.Y, defaults.q);
                            builder.p = bundle.getInt(x4.n0_2.Z, defaults.r);
                            builder.q = bundle.getInt(x4.n0_2.a0, defaults.s);
                            builder.r = bundle.getFloat(x4.n0_2.b0, defaults.t);
                            builder.s = bundle.getInt(x4.n0_2.c0, defaults.u);
                            builder.t = bundle.getFloat(x4.n0_2.d0, defaults.v);
                            builder.u = bundle.getByteArray(x4.n0_2.e0);
                            builder.v = bundle.getInt(x4.n0_2.f0, defaults.x);
                            // The nested bundle is optional; when it is absent, builder.w keeps
                            // whatever value the builder already held.
                            Bundle nested = bundle.getBundle(x4.n0_2.g0);
                            if (nested != null) {
                                builder.w = (l6.b_2) l6.b_2.l.fromBundle(nested);
                            }
                            builder.x = bundle.getInt(x4.n0_2.h0, defaults.z);
                            builder.y = bundle.getInt(x4.n0_2.i0, defaults.A);
                            builder.z = bundle.getInt(x4.n0_2.j0, defaults.B);
                            builder.A = bundle.getInt(x4.n0_2.k0, defaults.C);
                            builder.B = bundle.getInt(x4.n0_2.l0, defaults.D);
                            builder.C = bundle.getInt(x4.n0_2.m0, defaults.E);
                            builder.D = bundle.getInt(x4.n0_2.o0, defaults.F);
                            builder.E = bundle.getInt(x4.n0_2.p0, defaults.G);
                            builder.F = bundle.getInt(x4.n0_2.n0, defaults.H);
                            return new x4.n0_2(builder);
                        }
                        byteArrays.add(byteArray);
                        index++;
                    }
                }
            // Passes to ua.t1_2.Q whether key x4.j2_2.b holds 0, reading -1 when the key is
            // absent. It builds x4.o0_2 from flag g only when flag f is true, and otherwise uses
            // the no-argument constructor.
            case 24:
                {
                    String unusedKey = x4.o0_2.f;
                    ua.t1_2.Q(bundle.getInt(x4.j2_2.b, -1) == 0);
                    return bundle.getBoolean(x4.o0_2.f, false) ? new x4.o0_2(bundle.getBoolean(x4.o0_2.g, false))
                            : new x4.o0_2();
                }
            // The id falls back to an empty string when missing. Each nested bundle is optional
            // and is replaced by a static default, except the one under key n, which stays null.
            // The constructor takes the parts in a different order from the one in which they are
            // read.
            case 25:
                {
                    String string = bundle.getString(x4.e1_2.i, "");
                    string.getClass();
                    Bundle bundle1 = bundle.getBundle(x4.e1_2.j);
                    x4.y0_2 rangeSettings = bundle1 == null ? x4.y0_2.g : (x4.y0_2) x4.y0_2.m.fromBundle(bundle1);
                    Bundle bundle2 = bundle.getBundle(x4.e1_2.k);
                    x4.g1_2 details = bundle2 == null ? x4.g1_2.J : (x4.g1_2) x4.g1_2.r0.fromBundle(bundle2);
                    Bundle bundle3 = bundle.getBundle(x4.e1_2.l);
                    x4.v0_2 clipping = bundle3 == null ? x4.v0_2.n : (x4.v0_2) x4.u0_2.m.fromBundle(bundle3);
                    Bundle bundle4 = bundle.getBundle(x4.e1_2.m);
                    x4.a1_2 extras = bundle4 == null ? x4.a1_2.d : (x4.a1_2) x4.a1_2.h.fromBundle(bundle4);
                    Bundle bundle5 = bundle.getBundle(x4.e1_2.n);
                    x4.z0_2 optionalPart = bundle5 != null ? (x4.z0_2) x4.z0_2.q.fromBundle(bundle5) : null;
                    return new x4.e1_2(string, clipping, optionalPart, rangeSettings, details, extras);
                }
            // A missing key makes getParcelable return null, which getClass turns into a
            // NullPointerException before any wrapping happens.
            case 26:
                {
                    Uri uri = (Uri) bundle.getParcelable(x4.r0_2.d);
                    uri.getClass();
                    p3.l_2 wrapped = new p3.l_2(6, uri);
                    return new x4.r0_2(wrapped);
                }
            // Start must be non-negative and end must be non-negative or Long.MIN_VALUE; each
            // condition goes to ua.t1_2.Q before the value is stored. For example, end -1 gives
            // false while Long.MIN_VALUE gives true. Missing keys take their values from
            // x4.u0_2.g.
            case 27:
                {
                    x4.t0_2 builder = new x4.t0_2();
                    x4.u0_2 defaults = x4.u0_2.g;
                    long start = bundle.getLong(x4.u0_2.h, defaults.b);
                    ua.t1_2.Q(start >= 0L);
                    builder.a = start;
                    long end = bundle.getLong(x4.u0_2.i, defaults.c);
                    ua.t1_2.Q(end == Long.MIN_VALUE || end >= 0L);
                    builder.b = end;
                    builder.c = bundle.getBoolean(x4.u0_2.j, defaults.d);
                    builder.d = bundle.getBoolean(x4.u0_2.k, defaults.e);
                    builder.e = bundle.getBoolean(x4.u0_2.l, defaults.f);
                    return new x4.v0_2(builder);
                }
            // UUID.fromString also throws IllegalArgumentException when the stored string is
            // malformed.
            case 28:
                {
                    String string = bundle.getString(x4.x0_2.j);
                    string.getClass();
                    UUID uuid = UUID.fromString(string);
                    Uri uri = (Uri) bundle.getParcelable(x4.x0_2.k);
                    BaseBundle empty = Bundle.EMPTY;
                    BaseBundle strings = bundle.getBundle(x4.x0_2.l);
                    // A missing string bundle becomes Bundle.EMPTY, so the identity check below
                    // can pick the shared ca.b1_2.h without building a map.
                    if (strings == null) {
                        strings = empty;
                    }
                    ca.g0_2 entries;
                    if (strings == empty) {
                        entries = ca.b1_2.h;
                    } else {
                        HashMap map = new HashMap<>();
                        if (strings != empty) {
                            // Only entries whose value reads as a non-null String are copied; any
                            // other entry is skipped.
                            for (String key : strings.keySet()) {
                                String value = strings.getString(key);
                                if (value != null) {
                                    map.put(key, value);
                                }
                            }
                        }
                        entries = ca.g0_2.b(map);
                    }
                    // The flags default to false; the builder stores the flag of key n in e and
                    // the flag of key o in f, in that crossed order.
                    boolean firstFlag = bundle.getBoolean(x4.x0_2.m, false);
                    boolean secondFlag = bundle.getBoolean(x4.x0_2.n, false);
                    boolean thirdFlag = bundle.getBoolean(x4.x0_2.o, false);
                    ArrayList emptyList = new ArrayList<>();
                    // A missing integer list becomes an empty list rather than null.
                    ArrayList<Integer> integerArrayList = bundle.getIntegerArrayList(x4.x0_2.p);
                    ca.e0_2 integers = ca.e0_2.s(integerArrayList != null ? integerArrayList : emptyList);
                    byte[] byteArray = bundle.getByteArray(x4.x0_2.q);
                    x4.w0_2 builder = new x4.w0_2(uuid);
                    builder.b = uri;
                    builder.c = ca.g0_2.b(entries);
                    builder.d = firstFlag;
                    builder.f = thirdFlag;
                    builder.e = secondFlag;
                    builder.g = ca.e0_2.s(integers);
                    // The array is copied so the built object does not share the array held by the
                    // bundle; a missing array stays null.
                    builder.h = byteArray != null ? Arrays.copyOf(byteArray, byteArray.length) : null;
                    return new x4.x0_2(builder);
                }
            // Every other kind builds x4.y0_2 from three longs and two floats, using fixed literal
            // fallbacks when keys are missing.
            default:
                return new x4.y0_2(bundle.getLong(x4.y0_2.h, -9223372036854775807L),
                        bundle.getLong(x4.y0_2.i, -9223372036854775807L),
                        bundle.getLong(x4.y0_2.j, -9223372036854775807L), bundle.getFloat(x4.y0_2.k, -3.4028235E38F),
                        bundle.getFloat(x4.y0_2.l, -3.4028235E38F));
        }
    }

    /**
     * Kind 21 reports an error to the listener through onPlayerError with a newly built x4.p_2;
     * every other kind calls onRenderedFirstFrame. A listener that is not an x4.b2 throws
     * ClassCastException.
     */
    @Override
    public final void invoke(Object listener) {
        switch (kind) {
            case 21:
                x4.b2 player = (x4.b2) listener;
                int unused = x4.d0_2.Y;
                player.onPlayerError(new x4.p_2(new x4.l0_2(1), 2, 1003));
                break;
            default:
                ((x4.b2) listener).onRenderedFirstFrame();
                return;
        }
    }

    /**
     * Each kind passes the list to mb.a_2.p with the label it, then accepts the list only when it
     * holds at least one element, so an empty list is rejected. The branches differ only in the
     * discarded static read.
     */
    @Override
    public boolean isValid(List filter) {
        switch(this.kind) {
            case 4:
                mb.a_2.p(filter, "it");
                return filter.size() >= 1;
            case 5:
                mb.a_2.p(filter, "it");
                return filter.size() >= 1;
            default:
                kg.e_2 listing = v5_2.h;
                mb.a_2.p(filter, "it");
                return filter.size() >= 1;
        }
    }
}

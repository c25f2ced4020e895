/*
 * Builds the b_2 returned to the caller: an f_2 with field a set to MainActivity's class name
 * produces a g_2, which goes into an a_2 together with MainActivity's class name and a fixed
 * receiver class name. That a_2, an empty provider list, empty session options and a new i_2 are
 * passed to the b_2 constructor with a fixed id string and constant flags.
 */
package com.garrorel.pcradio.cast;

import U4.e_2;

import android.content.Context;

import com.garrorel.pcradio.MainActivity;

import java.util.ArrayList;
import java.util.List;

import w4.i_2;

import x4.b_2;

import y4.a_2;
import y4.f_2;
import y4.g_2;

public class PCRadioCastOptionsProvider {

    public b_2 getCastOptions(Context context) {
        f_2 builder = new f_2();
        builder.a = MainActivity.class.getName();

        g_2 launchOptions = builder.a();

        new f_2().a();

        String intentImplementation = MainActivity.class.getName();

        a_2 mediaOptions = new a_2("com.google.android.gms.cast.framework.media.MediaIntentReceiver", intentImplementation, null, launchOptions, false, true);
        ArrayList providers = new ArrayList<>();

        i_2 uiOptions = new i_2();
        ArrayList sessionOptions = new ArrayList<>();

        // A null static b_2.t makes this method throw NullPointerException before any b_2 is
        // built.
        if (b_2.t == null) {
            throw new NullPointerException("use Optional.orNull() instead of Optional.or(null)");
        }

        return new b_2("CC1AD845", providers, false, uiOptions, true, mediaOptions, true, 0.05000000074505806, false, false, false, sessionOptions, true, false, b_2.r, b_2.s);
    }

    public List<e_2> getAdditionalSessionProviders(Context context) {
        return null;
    }
}

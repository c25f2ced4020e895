/*
 * Serializable holder for the fragment class name, tag, title and icon resources that SubActivity
 * reads from its "container_data" intent extra.
 */
package com.zenbenex.pcradio3.activities;

import java.io.Serializable;

public class SubActivity$AcivityFragmentInfo implements Serializable {
    public String fragmentClassName, tag;
    public int titleResId, iconResId;

    public SubActivity$AcivityFragmentInfo(String fragmentClassName, String tag, int titleResId, int iconResId) {
        this.fragmentClassName = fragmentClassName;
        this.tag = tag;
        this.titleResId = titleResId;
        this.iconResId = iconResId;
    }
}

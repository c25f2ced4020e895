/*
 * Keeps the view a listener was created for, so subclasses can reach it through getView.
 */
package com.zenbenex.pcradio3.adapters.helpers;

import android.view.View;

public abstract class ViewDataListener<T extends View> {
    private T view;

    public ViewDataListener(T view) {
        this.view = view;
    }

    public T getView() {
        return view;
    }
}

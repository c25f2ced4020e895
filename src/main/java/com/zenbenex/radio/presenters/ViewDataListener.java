/*
 * Holds the view it was built with and hands it out to subclasses.
 */
package com.zenbenex.radio.presenters;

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

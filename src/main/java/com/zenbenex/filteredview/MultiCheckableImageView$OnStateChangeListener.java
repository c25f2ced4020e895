/*
 * Callback that receives a MultiCheckableImageView and its new state index after the index
 * changes.
 */
package com.zenbenex.filteredview;

public interface MultiCheckableImageView$OnStateChangeListener {

	void onStateChanged(MultiCheckableImageView imageView, int state);

}

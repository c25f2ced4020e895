/*
 * Callback that receives a MultiCheckableImageView and its new checked value after the value
 * flips.
 */
package com.zenbenex.filteredview;

public interface MultiCheckableImageView$OnCheckedChangeListener {

	void onCheckedChanged(MultiCheckableImageView imageView, boolean checked);

}

/*
 * Callback that receives a CheckableImageView and its new checked value after the value flips.
 */
package com.zenbenex.filteredview;

public interface CheckableImageView$OnCheckedChangeListener {

	void onCheckedChanged(CheckableImageView imageView, boolean checked);

}

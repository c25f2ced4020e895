/*
 * Callback that receives a FilteredCheckableButton and its new checked value after the value
 * flips.
 */
package com.zenbenex.filteredview;

public interface FilteredCheckableButton$OnCheckedChangeListener {

	void onCheckedChanged(FilteredCheckableButton imageView, boolean checked);

}

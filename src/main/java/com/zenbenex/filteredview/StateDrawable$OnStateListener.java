/*
 * Callback that receives a drawable state set array.
 */
package com.zenbenex.filteredview;

public interface StateDrawable$OnStateListener {
	void onState(int[] stateSet);
}

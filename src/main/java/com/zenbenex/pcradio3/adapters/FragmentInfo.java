/*
 * Describes one pager page: fragment class, tag, arguments, title and the live fragment. args is
 * transient, so Java serialization leaves it out.
 */
package com.zenbenex.pcradio3.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.io.Serializable;

public class FragmentInfo implements Serializable {

	public final String tag;
	public Class<?> clss;
	public transient Bundle args;
	public String title;
	public Fragment fragment;
	
	public FragmentInfo(Class<?> clss, String tag, Bundle args, String title) {
		super();
		this.tag = tag;
		this.clss = clss;
		this.args = args;
		this.title = title;
	}

}

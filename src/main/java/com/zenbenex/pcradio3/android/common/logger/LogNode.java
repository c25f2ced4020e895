/*
 * Receives a priority, tag, message and optional throwable for each log entry.
 */
package com.zenbenex.pcradio3.android.common.logger;

public interface LogNode {
	public void println(int priority, String tag, String msg, Throwable tr);
}

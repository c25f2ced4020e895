package com.zenbenex.pcradio3.android.common.logger;

/**
 * Simple {@link LogNode} filter, removes everything except the message.
 * Useful for situations like on-screen log output where you don't want a lot of metadata displayed,
 * just the message itself.
 */
public class MessageOnlyLogFilter implements LogNode {

	LogNode _next;

	/**
	 * Takes the "next" LogNode as a parameter, to simplify chaining.
	 *
	 * @param next The next LogNode in the pipeline.
	 */
	public MessageOnlyLogFilter(LogNode next) {
		_next = next;
	}

	public MessageOnlyLogFilter() {
	}


	@Override
	public void println(int priority, String tag, String msg, Throwable tr) {
		// Priority, tag and exception are dropped; -1 matches no Log level, so LogView prints only
		// the message. With no next node nothing happens.
		if (_next != null) {
			// -1: no priority
			getNext().println(-1, null, msg, null);
		}
	}

	public LogNode getNext() {
		return _next;
	}

	public void setNext(LogNode node) {
		_next = node;
	}
}

package com.zenbenex.pcradio3.android.common.logger;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.LogAppendRunnable;

public class LogView extends TextView implements LogNode {

	LogNode _next;

	public LogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LogView(Context context) {
		super(context);
	}

	/**
	 * getContext() must be an Activity, as the text is appended through runOnUiThread.
	 */
	@Override
	public void println(int priority, String tag, String msg, Throwable tr) {
		// A priority outside the six Log levels leaves this null, so no label is printed, e.g. -1
		// from MessageOnlyLogFilter.
		String priorityStr = null;

		// For the purposes of this View, we want to print the priority as readable text.
		switch(priority) {
			case android.util.Log.VERBOSE:
				priorityStr = "VERBOSE";
				break;
			case android.util.Log.DEBUG:
				priorityStr = "DEBUG";
				break;
			case android.util.Log.INFO:
				priorityStr = "INFO";
				break;
			case android.util.Log.WARN:
				priorityStr = "WARN";
				break;
			case android.util.Log.ERROR:
				priorityStr = "ERROR";
				break;
			case android.util.Log.ASSERT:
				priorityStr = "ASSERT";
				break;
		}

		// Handily, the Log class has a facility for converting a stack trace into a usable string.
		String exceptionStr = null;
		if ( tr != null )
			exceptionStr = android.util.Log.getStackTraceString(tr);

		// Take the priority, tag, message, and exception, and concatenate as necessary
		// into one usable line of text.
		final StringBuilder outputBuilder = new StringBuilder();

		// INFO, tag "Net", msg "ok", no exception gives "INFO\tNet\tok\t"; each non-empty part is
		// followed by a tab.
		appendPart(outputBuilder, priorityStr, "\t");
		appendPart(outputBuilder, tag, "\t");
		appendPart(outputBuilder, msg, "\t");
		appendPart(outputBuilder, exceptionStr, "\t");

		// In case this was originally called from an AsyncTask or some other off-UI thread,
		// make sure the update occurs within the UI thread.
		 ((Activity) getContext()).runOnUiThread(
			(new Thread(new LogAppendRunnable(this,outputBuilder))));

		// The next node gets the original arguments, not the formatted line.
		if (_next != null) {
			_next.println(priority, tag, msg, tr);
		}

	}

	public LogNode getNext() {
		return _next;
	}

	public void setNext(LogNode node) {
		_next = node;
	}

	/**
	 * Takes a string and adds to it, with a separator, if the bit to be added isn't null. Since
	 * the logger takes so many arguments that might be null, this method helps cut out some of the
	 * agonizing tedium of writing the same 3 lines over and over.
	 *
	 * @param source The StringBuilder object to add to.
	 * @param addStr The String to add.
	 * @param delimiter The String to separate the source and additional Strings.
	 * @return A reference to the updated StringBuilder.
	 */
	private StringBuilder appendPart(final StringBuilder source, final String addStr, final String delimiter) {
		if (addStr != null) {
			String procDelim = delimiter;
			// An empty part is appended without its delimiter, so it adds nothing.
			if (addStr.length() == 0)
				procDelim = "";
			source.append(addStr).append(procDelim);
		}
		return source;
	}

	public void appendToLog(final String s) {
		// Each entry starts with a newline, so the text begins with an empty line.
		append("\n" + s);
	}
}

package com.zenbenex.pcradio3.android.common.logger;

/**
 * Helper class for a list (or tree) of LoggerNodes.
 *
 * <p>When this is set as the head of the list, it prints to {@link android.util.Log}
 * and passes the data on to the next node.</p>
 */
public class LogWrapper implements LogNode {

	/**
	 * Next node in the chain.
	 */
	private LogNode next;

	/**
	 * Gets the next node in the chain.
	 */
	public LogNode getNext() {
		return next;
	}

	/**
	 * Sets the LogNode data will be sent to..
	 */
	public void setNext(LogNode node) {
		next = node;
	}

	/**
	 * Prints data out to the console using {@link android.util.Log#println(int, String, String)}.
	 * @param priority Log level of the data being logged.  Verbose, Error, etc.
	 * @param tag Tag for for the log data.  Can be used to organize log statements.
	 * @param msg The actual message to be logged.
	 * @param tr If an exception was thrown, this can be sent along for the logging facilities
	 *           to extract and print useful information.
	 */
	@Override
	public void println(int priority, String tag, String msg, Throwable tr) {

		// There actually are log methods that don't take a msg parameter.  For now,
		// if that's the case, just convert null to the empty string and move on.
		String useMsg = msg;
		// android.util.Log.println throws on a null message, hence the empty-string fallback.
		if (useMsg == null) {
			useMsg = "";
		}

		// If an exeption was provided, convert that exception to a usable string and attach
		// it to the end of the msg method.
		if (tr != null) {
			useMsg += "\n" + android.util.Log.getStackTraceString(tr);
		}

		android.util.Log.println(priority,tag,useMsg);


		// If this isn't the last node in the chain, move things along.
		if (next != null) {
			// The next node receives useMsg, which carries the stack-trace text when tr is set, and
			// tr as well.
			next.println(priority, tag, useMsg, tr);
		}
	}
}

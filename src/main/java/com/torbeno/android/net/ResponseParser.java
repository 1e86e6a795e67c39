package com.torbeno.android.net;

/**
 * Reads a plain-text reply or status line of the form {@code CODE:message}, for example
 * {@code 0000:OK}, {@code 1104:Connection refused} or {@code Progress:42}.
 * <p>
 * The code is the text before the first ':' and the message is everything after it (it may be
 * empty and may hold further ':' characters). Text without a ':' is not accepted.
 */
public class ResponseParser {
	private String resultCode;
	private String message;

	/**
	 * @return true if the text holds a ':' and was split into code and message
	 */
	public boolean parse(String text) {
		int index = text.indexOf(':');
		if (index < 0) {
			return false;
		}
		resultCode = text.substring(0, index);
		message = text.substring(index + 1);
		return true;
	}

	/** The text before the first ':', e.g. "0000". */
	public String getResultCode() {
		return resultCode;
	}

	/** The text after the first ':'. */
	public String getMessage() {
		return message;
	}
}

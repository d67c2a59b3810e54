/*
 * Parses the raw payment answer once, in the constructor, into three fields that nothing writes
 * afterwards. valueOf locates each part independently, so the order of the parts in the string
 * does not matter.
 */
package com.selretra.dangqi.pay;

/**
 * The answer of the Alipay client, "resultStatus={9000};memo={...};result={...}", split into its
 * parts. resultStatus "9000" is paid, "6001" cancelled by the user. A missing part is null.
 */
public class PayResult {
	private static final String[] KEYS = { "resultStatus", "memo", "result" };
	private String resultStatus;
	private String memo;
	private String result;

	public PayResult(String rawResult) {
		// A null answer leaves all three fields null instead of throwing.
		if (rawResult == null) {
			return;
		}
		resultStatus = valueOf(rawResult, "resultStatus");
		memo = valueOf(rawResult, "memo");
		result = valueOf(rawResult, "result");
	}

	/**
	 * The text between "key={" and the "}" that closes it: the one before ";" and the next key, or
	 * the last "}" of the string. A value may so hold braces and semicolons itself.
	 */
	private static String valueOf(String raw, String key) {
		// For "resultStatus={x};memo={m};result={r}" and key memo, the prefix is found at 17 right
		// after a ";", so start is 23. "};result={" at 24 is the nearest end, giving "m".
		String prefix = key + "={";
		int start = -1;
		int from = 0;
		while (from <= raw.length()) {
			int i = raw.indexOf(prefix, from);
			if (i < 0) {
				return null;
			}
			// A key counts only at the start or right after a ";".
			if (i == 0 || raw.charAt(i - 1) == ';') {
				start = i + prefix.length();
				break;
			}
			from = i + 1;
		}
		if (start < 0) {
			return null;
		}
		int end = -1;
		// The earliest "};" followed by any known key ends the value, so a value containing that
		// exact sequence is cut short there.
		for (String other : KEYS) {
			int i = raw.indexOf("};" + other + "={", start);
			if (i >= 0 && (end < 0 || i < end)) {
				end = i;
			}
		}
		if (end < 0) {
			// For the last part, such as result={r} at the end, the final "}" of the whole string
			// closes it.
			end = raw.lastIndexOf('}');
		}
		// A missing closing brace puts end before start and gives null. An empty value like
		// memo={} gives end equal to start and returns an empty string rather than null.
		if (end < start) {
			return null;
		}
		return raw.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}
	public String getMemo() {
		return memo;
	}
	public String getResult() {
		return result;
	}
}

/*
 * Pulls resultStatus and result out of the pay string; any other key, memo included, is read past.
 */
package com.quasanix.app.alipay;

/**
 * The string PayTask.pay returns, "resultStatus={9000};memo={..};result={..}", split into its
 * parts. resultStatus 9000 = paid, 8000 = being confirmed, anything else failed.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// For "resultStatus={9000};memo={};result={ok}", the first part has "={" at 12 and its
		// last '}' at the end, giving key "resultStatus" and value "9000".
		for (String part : rawResult.split(";")) {
			int open = part.indexOf("={");
			int close = part.lastIndexOf('}');
			// Parts without "={...}" are skipped, and a null input leaves both fields null.
			if (open < 0 || close < open) {
				continue;
			}
			String key = part.substring(0, open).trim();
			String value = part.substring(open + 2, close);
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("result".equals(key)) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}

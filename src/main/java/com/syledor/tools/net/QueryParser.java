/*
 * Splits the query part of a URL into a map of parameter names and values.
 */
package com.syledor.tools.net;

import java.util.HashMap;

public final class QueryParser {

	public static HashMap<String, String> parseQuery(String queryUrl) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		String strParam = null;
		// The whole URL is lower-cased, values included, nothing is URL-decoded, and only the text
		// between the first and second '?' is read. Example: "p?A=1&b&c=2=3" gives {a:1, b:"",
		// c:2}; a repeated name keeps its last value.
		String url = queryUrl.trim().toLowerCase();
		String[] strs = url.split("[?]");
		String query = url.length() > 1 && strs.length > 1 && strs[1] != null ? strs[1]
				: null;
		if (query != null) {
			strParam = query;
		}
		if (strParam != null) {
			String[] paramArr = strParam.split("[&]");
			for (int i = 0; i < paramArr.length; i++) {
				String[] singleParamArr = paramArr[i].split("[=]");
				if (singleParamArr.length > 1)
					hashMap.put(singleParamArr[0], singleParamArr[1]);
				else if (!"".equals(singleParamArr[0]))
					hashMap.put(singleParamArr[0], "");
			}
		}
		return hashMap;
	}
}

/*
 * Common lookup contract for the Bundle, JSON and map sources; the one-argument forms supply each
 * implementation's own default.
 */
package com.syledor.tools.net;

public interface ParamSource {
	String getString(String key, String defaultValue);
	Integer getInteger(String key, Integer defaultValue);
	Boolean getBoolean(String key, Boolean defaultValue);
	boolean hasKey(String key);
	
	String getString(String key);
	Integer getInteger(String key);
	Boolean getBoolean(String key);
}

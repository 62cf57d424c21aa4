/*
 * Reads typed values, nested objects and arrays from an org.json JSONObject through the
 * ParamSource contract, and adds a long lookup. Each getter treats a null source, an absent key
 * and an explicit JSON null alike and returns the caller's default. Otherwise the raw value goes
 * through ValueConverter or an opt call. Any exception is swallowed, so the default stands. The
 * source can be swapped later with setJson.
 */
package com.syledor.tools.net;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonConfig implements ParamSource {
	
	public static final Integer defaultInt = 0;
	public static final Boolean defaultBoolean = false;
	public static final JSONObject defaultJsonObject = null;
	public static final JSONArray defaultJsonArray = null;
	public static final Double defaultDouble = 0.0d;
	public static final Float defaultFloat = 0.0f;

	
	private JSONObject json = null;
	public JsonConfig(JSONObject json)
	{
		this.json = json;
	}
	
	/**
	 * optJSONObject yields null when the value is not an object, for example a string or number,
	 * so such keys keep the default.
	 */
	private JSONObject getJsonObjectWithDefault(String key, JSONObject defaultValue)
	{
		try
		{
			if (json != null && !json.isNull(key))
			{
				JSONObject tmp = json.optJSONObject(key);
				if (tmp != null)
					defaultValue = tmp;
			}
		}
		catch (Exception ex)
		{
			
		}
		return defaultValue;
	}
	
	@Override
	public final Boolean getBoolean(String key, Boolean defaultvalue) 
	{	
		try
		{
			if (json != null && !json.isNull(key))
			{
				Object value = json.opt(key);
				
				defaultvalue = ValueConverter.toBoolean(value, defaultvalue);
			}
		}
		catch (Exception ex)
		{
			
		}
		return defaultvalue;
	}
	
	@Override
	public final Integer getInteger(String key, Integer defaultvalue) 
	{	
		try
		{
			if (json != null && !json.isNull(key))
			{
				Object value = json.opt(key);
				
				defaultvalue = ValueConverter.toInteger(value, defaultvalue);
			}
		}
		catch (Exception ex)
		{
			
		}
		return defaultvalue;
	}
	
	/**
	 * A null default throws at intValue() inside the try, and that exception is swallowed, so null
	 * is returned for any key holding a non-null value.
	 */
	public final Long getLong(String key, Long defaultvalue) 
	{	
		try
		{
			if (json != null && !json.isNull(key))
			{
				// Example: with default 0 and stored value 5000000000, the int read yields
				// 705032704, the low 32 bits of the long read, so the full long is returned.
				int intValue = getInteger(key, Integer.valueOf(defaultvalue.intValue()));
				long longValue = json.optLong(key, defaultvalue.longValue());
				
				// an unchanged int, or one that is the long cut to 32 bits, may mean the value does
				// not fit in an int, so read it as long
				defaultvalue = intValue == defaultvalue.intValue() || intValue == (int) longValue ? longValue : (long) intValue;
			}
		}
		catch (Exception ex)
		{
			
		}
		return defaultvalue;
	}

	@Override
	public final String getString(String key, String defaultValue) {
		try
		{
			if (json != null && !json.isNull(key))
			{
				Object value = json.opt(key);
				
				defaultValue = ValueConverter.toStringValue(value, defaultValue);
			}
		}
		catch (Exception ex)
		{
			
		}
		return defaultValue;
	}
	
	
	
	/**
	 * A value that is not an array, such as an object or a string, makes optJSONArray return null,
	 * so the default is kept.
	 */
	public final JSONArray getJsonArrayWithDefault(String key, JSONArray defaultValue)
	{
		try
		{
			if (json != null && !json.isNull(key))
			{
				JSONArray tmp = json.optJSONArray(key);
				if (tmp != null)
					defaultValue = tmp;
			}
		}
		catch (Exception ex)
		{
			
		}
		return defaultValue;
	}
	
	/**
	 * Replaces the source in place, so a later getter reads the new object; passing null makes
	 * every getter return its default.
	 */
	public final void setJson(JSONObject json)
	{
		this.json = json;
	}
	
	@Override
	public final boolean hasKey(String key)
	{
		// has is true for a key mapped to JSON null, while the getters treat that key as missing
		// and return their default.
		return json == null ? false : json.has(key);
	}
	
	public final JSONObject getJsonObject(String key)
	{
		return getJsonObjectWithDefault(key, defaultJsonObject);
	}
	

	@Override
	public final String getString(String key) {
		return getString(key, "");
	}

	@Override
	public final Integer getInteger(String key) {
		return getInteger(key, defaultInt);
	}

	@Override
	public final Boolean getBoolean(String key) {
		return getBoolean(key, defaultBoolean);
	}
	
	
	public final JSONArray getJsonArray(String key)
	{
		return getJsonArrayWithDefault(key, defaultJsonArray);
	}
}

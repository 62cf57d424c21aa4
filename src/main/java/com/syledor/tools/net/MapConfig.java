/*
 * Reads typed values from a raw HashMap through the ParamSource contract and converts them with
 * ValueConverter. It falls back to the caller's default on a null map, an absent key, a null value
 * or a failed conversion. Static helpers fetch a value as any requested type by an unchecked cast.
 */
package com.syledor.tools.net;

import java.util.HashMap;

public final class MapConfig implements ParamSource {
	public static final Integer defaultInt = 0;
	public static final Boolean defaultBoolean = false;
	public static final Double defaultDouble = 0.0d;
	public static final Float defaultFloat = 0.0f;
	
	private HashMap map = null;
	public MapConfig(HashMap map)
	{
		this.map = map;
	}
	
	public static <T> T getFromMap(HashMap map, String key)
	{
		T value = null;
		try 
		{
			// The cast to T is unchecked, so a wrong type is not caught here but fails where the
			// caller uses the result; a null map throws inside the try and yields null.
			value = (T) map.get(key);
		}
		catch (Exception ex)
		{
			
		}
		return value;
	}

	public static <T> T getFromMapWithDefault(HashMap map, String key, T defaultValue, boolean cloneDefault)
	{
		T tmp = defaultValue;
		try
		{
			tmp = (T)map.get(key);
		}
		catch (Exception ex)
		{
			if (cloneDefault)
				tmp = null;
		}

		return tmp;
	}
	
	@Override
	public final Boolean getBoolean(String key, Boolean defaultvalue) {
		try
		{
			if (map != null && map.containsKey(key))
			{
				Object value = map.get(key);
				if (value != null)
					defaultvalue = ValueConverter.toBoolean(value, defaultvalue);
			}
		}
		catch (Exception ex)
		{
			//do nothing
		}
		return defaultvalue;
	}
	
	

	@Override
	public final Integer getInteger(String key, Integer defaultvalue) {
		try
		{
			if (map != null && map.containsKey(key))
			{
				Object value = map.get(key);
				if (value != null)
					defaultvalue = ValueConverter.toInteger(value, defaultvalue);
			}
		}
		catch (Exception ex)
		{
			//do nothing
		}
		return defaultvalue;
	}
	
	@Override
	public final String getString(String key, String defaultValue) {
		try
		{
			if (map != null && map.containsKey(key))
			{
				defaultValue = ValueConverter.toStringValue(map.get(key), defaultValue);
			}
		}
		catch (Exception ex)
		{
			//do nothing
		}
		return defaultValue;
	}
	
	@Override
	public final boolean hasKey(String key)
	{
		return map == null ? false : map.containsKey(key);
	}
	
	public final Object getRaw(String key)
	{
		// Returns null alike for a null map, an absent key and a key mapped to null; hasKey tells
		// these cases apart.
		return map != null && map.containsKey(key) ? map.get(key) : null;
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
}

/*
 * Converts loosely typed values, as found in bundles, maps and JSON, to Boolean, Integer or
 * String. It returns the given default when the value is null, of an unhandled type or unparsable,
 * and every exception is swallowed.
 */
package com.syledor.tools.net;

import com.syledor.tapatalkpro.util.StringUtil;

public final class ValueConverter {
	public static final Integer defaultInt = 0;
	public static final Double defaultDouble = 0.0d;
	public static final Boolean defaultBoolean = false;
	public static final Float defaultFloat = 0.0f;
	
	public static Boolean toBoolean(Object value,  Boolean defaultValue)
	{
		try
		{
			if (value != null)
			{
				if (value instanceof Boolean)
				{
					defaultValue = (Boolean)value;
				}
				else if (value instanceof Integer)
				{
					// Only positive integers are true, so -1 gives false.
					defaultValue = ((Integer)value) > 0 ? true : false; 
				}
				else
				{
					String tmp = "";
					if (value instanceof byte[]) {
						tmp = StringUtil.bytesToString((byte[])value, "");
					}
					else if (value instanceof String)
						tmp = (String)value;
					
					if (!StringUtil.isEmpty(tmp))
					{
					
						// A string other than "true" must parse as an int: "2" gives true and "0"
						// gives false. "false" or "yes" throw NumberFormatException, which is
						// caught below, so the default stands.
						defaultValue = (tmp.equalsIgnoreCase("true") || Integer.valueOf(tmp) > 0) ? true : false;
					
					}
				}
			}
		 
		}
		catch (Exception ex)
		{
			//do nothing
		}

		return defaultValue;
	}
	
	public static Integer toInteger(Object value,  Integer defaultValue)
	{
		try
		{
			if (value != null)
			{
				if (value instanceof Integer)
				{
					defaultValue = (Integer)value;
				}
				else if (value instanceof Number)
				{
					// Other numbers are truncated by intValue: 3.9 becomes 3, and a Long beyond
					// int range keeps only its low 32 bits.
					defaultValue = ((Number)value).intValue();
				}
				else if (value instanceof Boolean)
				{
					defaultValue = ((Boolean)value) ? 1 : 0;
				}
				else
				{
					String tmp = "";
					if (value instanceof byte[]) {
						tmp = StringUtil.bytesToString((byte[])value, "");
					}
					else if (value instanceof String)
						tmp = (String)value;
					
					if (!StringUtil.isEmpty(tmp))
					{						
						try
						{
							// Integer.valueOf neither trims nor accepts decimals, so " 12" or
							// "12.5" keeps the default.
							defaultValue = Integer.valueOf(tmp);
						}
						catch (NumberFormatException ex)
						{
							//tmp != null and tmp is not Integer
						}
						
					}
				}
			}
		 
		}
		catch (Exception ex)
		{
			//do nothing
		}

		return defaultValue;
	}
	
	public static String toStringValue(Object value)
	{
		return toStringValue(value, "");
	}
	
	public static String toStringValue(Object value, String defaultValue)
	{
		try
		{
			if (value != null)
			{
				// byte[] and Object[] go to StringUtil helpers with the default as their fallback,
				// and anything else uses its own toString.
				if (value instanceof String)
				{
					defaultValue = (String) value;
				}
				else if (value instanceof byte[]) {
					defaultValue = StringUtil.bytesToString((byte[])value, defaultValue);
				}
				else if (value instanceof Object[])
				{
					defaultValue = StringUtil.arrayToString((Object[])value, defaultValue);
				}
				else
				{
					defaultValue = value.toString();
				}
			}
		}
		catch (Exception ex)
		{
			//do nothing
		}
		
		return defaultValue;
	}	
	
	
	public static Integer toInteger(Object value)
	{
		return toInteger(value, defaultInt);
	}
	
	public static Boolean toBoolean(Object value)
	{
		return toBoolean(value, defaultBoolean);
	}
}

/*
 * Reads typed values from an Android Bundle, taken directly or from an Intent's extras, through
 * the ParamSource contract. Each typed getter first checks hasKey, fetches the raw value and hands
 * it to ValueConverter. When the key is absent, the bundle is null or the conversion throws, the
 * caller's default is returned.
 */
package com.syledor.tools.net;

import android.content.Intent;
import android.os.Bundle;

public final class BundleConfig implements ParamSource {
	public static final Integer defaultInt = 0;
	public static final Boolean defaultBoolean = false;
	public static final Float defaultFloat = 0.0f;
	public static final Double defaultDouble = 0.0d;
	
	private Bundle bundle = null;
	/**
	 * A null intent, or one without extras, leaves bundle null, so hasKey is false and every
	 * getter returns its default.
	 */
	public BundleConfig(Intent intent)
	{
		if (intent != null)
			bundle = intent.getExtras();
		else
			bundle = null;
	}
	
	public BundleConfig(Bundle bundle)
	{
		this.bundle = bundle;
	} 
	
	@Override
	public final Boolean getBoolean(String key, Boolean defaultvalue) {
		try
		{
			if (hasKey(key))
			{
				// A key that is present but holds null still reaches the converter, which returns
				// the default for a null value.
				Object value = bundle.get(key);
				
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
			if (hasKey(key))
			{
				Object value = bundle.get(key);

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
			if (hasKey(key))
			{
				Object value = bundle.get(key);
				defaultValue = ValueConverter.toStringValue(value, defaultValue);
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
		return bundle == null ? false : bundle.containsKey(key);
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

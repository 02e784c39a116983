/*
 * Loads key/value pairs once, when the object is constructed, from the appcfg.properties asset.
 * Lookups are then answered from memory with a default supplied on each call.
 */
package com.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class VersionCfg
{
	
	private Properties props;
	private Context ctx;
	
	public VersionCfg(Context ctx)
	{
		props = getProperties(ctx);
	}
	/**
	 * 读取properties的全部信息, 读取出来每个一个Property对象
	 * @param c
	 * @return Properties
	 */
	public Properties getProperties(Context c)
	{
		Properties props = new Properties();
		
		// If opening or loading throws, the empty or partly filled set is still returned, so get
		// falls back to its default for the missing keys.
		try 
		{
			 
			InputStream in = c.getAssets().open("appcfg.properties");
			props.load(in);
			in.close();
		} 
		catch (Exception e1) 
		{ 
			e1.printStackTrace();
		}

		return props;
	}
	
	public String get(String key, String defaultValue)
	{
		return props != null?props.getProperty(key, defaultValue):defaultValue;
	}
}

/*
 * Reads single text values from an XML configuration file on external storage. Each call opens and
 * parses the whole file again. It returns an empty string when the file is absent or any step
 * fails, and it logs every result.
 */
package com.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AppCfg
{
	/**
	 * 应用程序程序配置文件路径
	 */
	private static final String cfgFile = "/mnt/sdcard/iflytek/justcast/config.xml";

	public static String getConfig(String key)
	{
		
		String result = "";
		String fileName = cfgFile;
		
		try
		{
			File file = new File(fileName);
			if (!file.exists())
			{
				// Returning here still runs the finally block, so the empty result is logged.
				return result;
			}
			
			FileInputStream fin = new FileInputStream(fileName);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// the file lives on shared storage, so entity references are not expanded
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(fin);
			fin.close();
			
			Element root = document.getDocumentElement();
			// Only the first element with this tag name anywhere below the root is used. If there
			// is none, item(0) is null and the next line throws, and the catch leaves the result
			// empty. For an element <port>8080</port>, the first child text gives "8080".
			Element localItem = (Element) (root.getElementsByTagName(key)
					.item(0));
			
			result = localItem.getFirstChild().getNodeValue();
		}
		
		catch (Exception e)
		{
			Log.w("JUSTCAST", "---read cfg:" + key + "failed!");
			e.printStackTrace();
		}
		finally {
			Log.i("JUSTCAST", "---read cfg:" + key + " result:" + result);
		}
		return result;

	}

	public static boolean isCfgExist(){
		File file = new File(cfgFile);
		return file.exists();
	}
}

/*
 * Static helpers that split a URL or file name at its last "/" or ".". When the separator is
 * missing they return an empty string; on a null argument the exception is logged and the null is
 * returned.
 */
package tab2.customized;

import android.util.Log;

public class StringTools {

	private static final String TAG = "StringTools";

	public static String getFileNameFromUrl(String strURL)
	{
		String fileName = strURL;
		try
		{
			int nIndex = strURL.lastIndexOf("/");
			if(nIndex != -1)
			{
				fileName = strURL.substring(nIndex+1);
			}
			else
			{
				fileName = "";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "getFileName-------"+e.toString());
		}
		
		return fileName;
	}
	
	/**
	 * Splits at the last dot only, so "b.tar.gz" gives "b.tar" and "readme" gives "".
	 */
	public static String getNameFromFileName(String strFileName)
	{
		String name = strFileName;
		try
		{
			int nIndex = strFileName.lastIndexOf(".");
			if(nIndex != -1)
			{
				name = strFileName.substring(0, nIndex);
			}
			else
			{
				name = "";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "getFile-------"+e.toString());
		}
		
		return name;
	}
	
	public static String getFilePathFromUrl(String strURL)
	{
		String filePath = strURL;
		try
		{
			int nIndex = strURL.lastIndexOf("/");
			if(nIndex != -1)
			{
				filePath = strURL.substring(0, nIndex+1);
			}
			else
			{
				filePath = "";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "getFilePath-------"+e.toString());
		}
		return filePath;
	}
}

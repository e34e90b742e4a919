/*
 * Wraps android.util.Log so d, e, i and v write only while the static debug flag is true; it
 * starts false, and setDebug changes it for every caller.
 */
package com.valrovan.library.util;

import android.util.Log;

public class TL
{
	private static boolean debug = false;

	public static String TAG = "commonSDK";

	public static void d(String tag, String msg)
	{
		if (debug)
		{
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg)
	{
		if (debug)
		{
			Log.e(tag, msg);
		}
	}

	public static void i(String tag, String msg)
	{
		if (debug)
		{
			Log.i(tag, msg);
		}
	}

	public static void setDebug(boolean d)
	{
		debug = d;
	}

	public static void v(String tag, String msg)
	{
		if (debug)
		{
			Log.v(tag, msg);
		}
	}

}

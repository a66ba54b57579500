/*
 * Uses a content provider as a cross-process call channel. The static invoke refreshes an unstable
 * provider client with FixProviderSystemBug and sends the ContentValues through insert. In the
 * serving process, insert passes them to ipcHandle. ipcHandle reads a class name from the values,
 * calls that class's public static getInstance (looked up by reflection and cached), and hands the
 * values to the instance's handler. The string result travels back appended to the request URI
 * after a slash, and invoke cuts off the URI prefix to recover it.
 */
package com.telvevio.base.util.ipc;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.telvevio.base.util.LogUtil;
import com.telvevio.base.util.RuntimeCheck;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.ConcurrentHashMap;

public class IpcProvider extends ContentProvider
{
	/**
	 * Guards the one-time URI setup and the swap of the shared client in FixProviderSystemBug.
	 */
	private static Object s_LockFixedBug = new Object();
	private static Uri sContentUri;
	/**
	 * The extra one covers the slash that insert puts between the URI and the reply.
	 */
	private static int LENGTH_CONTENT_URI;
	private static ContentProviderClient s_cpClientFixer;
	/**
	 * Set only in onCreate, so it stays null in any process where this provider has not been
	 * created.
	 */
	private static Context mContext;

	/**
	 * Resolves through RuntimeCheck's context, not through the provider's own mContext.
	 */
	private static ContentResolver getCr()
	{
		return RuntimeCheck.mContext.getContentResolver();
	}

	public static void FixProviderSystemBug()
	{
		synchronized (s_LockFixedBug)
		{
			// The URI is built once, and only after RuntimeCheck has a context.
			if ((sContentUri == null) && (RuntimeCheck.mContext != null))
			{
				String strAuth = RuntimeCheck.mContext.getPackageName() + ".innerpush_provider";
				sContentUri = Uri.parse("content://" + strAuth);
				LENGTH_CONTENT_URI = sContentUri.toString().length() + 1;
			}
			// The client is re-acquired on every call, releasing the previous one, so a restarted
			// provider process is picked up.
			ContentResolver cr = getCr();
			if (s_cpClientFixer != null)
				s_cpClientFixer.release();
			s_cpClientFixer = cr.acquireUnstableContentProviderClient(sContentUri);
		}
	}

	/**
	 * Returning true reports the provider as loaded.
	 */
	public boolean onCreate()
	{
		mContext = this.getContext();
		RuntimeCheck.init(mContext);
		LogUtil.d(IpcUtils.TAG, "new provider \u542f\u52a8");
		return true;
	}

	public static Context getProviderContext()
	{
		return mContext;
	}

	/**
	 * A null argument is sent as empty values, so the remote side finds no class name and replies
	 * empty.
	 */
	public static String invoke(ContentValues value)
	{
		if (value == null)
			value = new ContentValues();
		FixProviderSystemBug();
		Uri resultUri = null;
		try
		{
			// Every exception from the remote insert is printed and swallowed, so resultUri stays
			// null and "" is returned.
			resultUri = s_cpClientFixer.insert(sContentUri, value);
		} catch (IllegalStateException e1)
		{
			e1.printStackTrace();
		} catch (IllegalArgumentException e2)
		{
			e2.printStackTrace();
		} catch (DeadObjectException e3)
		{
			e3.printStackTrace();
		} catch (RemoteException e4)
		{
			e4.printStackTrace();
		} catch (Exception e5)
		{
			e5.printStackTrace();
		}

		if (resultUri != null)
		{
			String callbackValue = resultUri.toString();
			if ((!(TextUtils.isEmpty(callbackValue))) && (callbackValue.length() > LENGTH_CONTENT_URI))
				callbackValue = callbackValue.substring(LENGTH_CONTENT_URI);
			else
				callbackValue = "";
			return callbackValue;
		}
		return "";
	}

	/**
	 * Only insert carries calls, while delete, update and query return fixed empty results.
	 */
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		RuntimeCheck.CheckServiceProcess();
		String callbackValue = "";
		if (values != null)
		{
			String value = ipcHandle(values);
			if (value != null)
				callbackValue = value;
		}
		// A null handler result becomes an empty segment, so the reply is the URI followed by a
		// bare slash.
		return Uri.parse(new StringBuilder(uri.toString()).append("/").append(callbackValue).toString());
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return null;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}

	/**
	 * Maps a class name to its verified getInstance method, so reflection runs once per class.
	 */
	private static ConcurrentHashMap<String, Method> cacheMap = new ConcurrentHashMap<>();

	public String ipcHandle(ContentValues values)
	{
		String className = values.getAsString(IpcHandler.KEY_CLASS_TAG);
		if (TextUtils.isEmpty(className))
			return "";
		if (null == cacheMap)
		{
			cacheMap = new ConcurrentHashMap<>();
		}
		Method handle = null;
		try
		{
			// Two threads may both resolve the same class, but they store the same Method, so the
			// cache stays consistent.
			if (!cacheMap.containsKey(className))
			{
				LogUtil.d("new_zzb", "className =" + className);
				// Passing false loads the class without running its static initializers until
				// getInstance is invoked.
				Class<?> c = Class.forName(className, false, IpcProvider.class.getClassLoader());
				// Rejected classes are not cached, so they are checked again on every call.
				if (!IpcHandler.class.isAssignableFrom(c))
					return "";
				handle = c.getMethod("getInstance");
				if (!Modifier.isStatic(handle.getModifiers()) || !IpcHandler.class.isAssignableFrom(handle.getReturnType()))
					return "";
				cacheMap.put(className, handle);
			} else
			{
				handle = cacheMap.get(className);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		IpcHandler instance = null;
		try
		{
			// The receiver is null because getInstance is static. If the lookup failed, handle is
			// null, and the exception here is caught so the reply is empty.
			instance = (IpcHandler) handle.invoke(null);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		if (instance == null)
			return "";
		return instance.handler(values);
	}
}

/*
 * Static wrapper over one private SharedPreferences file, with string, int and long getters and
 * setters plus key listing and removal. init stores the application context and opens the file.
 * Until init runs, every getter returns its default, the setters and removeKey do nothing, and
 * getAllKey returns null. Writes go through apply, so they reach disk asynchronously.
 */
package com.torsavo.cnchannel.base.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Map;
import java.util.Set;

public class SharePreferenceHelper {

	/**
	 * SystemUtil.getUniqueId caches its generated id under this key.
	 */
	public static final String KEY_ANDROIDID = "key_userid";
	
	private static Context mContext ; 
	private final static String SHARE_PREF_NAME = "dl_save_data";
	private static SharedPreferences mSp;

	public static void init(Context context) {
		// Keeping the application context instead of the passed one avoids holding an Activity in
		// a static field.
		mContext = context.getApplicationContext() ;
		getSharedPreferences();
	}
	
	private static SharedPreferences getSharedPreferences() {
		if (mContext == null) {
			return null;
		}
		
		// The preferences are opened lazily once and cached, so later calls reuse the same
		// instance.
		if (mSp == null) {
			mSp = mContext.getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);
		}
		return mSp;
	}

	public static String getString(String key, String defValue) {
		SharedPreferences sp = getSharedPreferences();
		if (sp == null) {
			return defValue;
		}
		return sp.getString(key, defValue);
	}

	public static void setString(String key, String value) {
		SharedPreferences sp = getSharedPreferences();
		if (sp == null) {
			return;
		}
		Editor edit = sp.edit();
		edit.putString(key, value);
		applyToEditor(edit);
	}

	public static int getInt(String key, int defValue) {
		SharedPreferences sp = getSharedPreferences();
		if (sp == null) {
			return defValue;
		}
		return sp.getInt(key, defValue);
	}

	public static void setInt(String key, int value) {
		SharedPreferences sp = getSharedPreferences();
		if (sp == null) {
			return;
		}
		Editor edit = sp.edit();
		edit.putInt(key, value);
		applyToEditor(edit);
	}

	public static long getLong(String key, long defValue) {
		SharedPreferences sp = getSharedPreferences();
		if (sp == null) {
			return defValue;
		}
		return sp.getLong(key, defValue);
	}

	public static void setLong(String key, long value) {
		SharedPreferences sp = getSharedPreferences();
		if (sp == null) {
			return;
		}
		Editor edit = sp.edit();
		edit.putLong(key, value);
		applyToEditor(edit);
	}

	private static void applyToEditor(Editor editor) {
		// apply updates the in-memory values at once and writes to disk in the background, without
		// reporting a failure.
		editor.apply();
	}

	public static Set<String> getAllKey() {
		final SharedPreferences sp = getSharedPreferences();
		if (sp == null) {
			return null;
		}
		Map<String, ?> all = sp.getAll();

		return all.keySet();
	}

	public static void removeKey(String key) {
		final SharedPreferences sp = getSharedPreferences();
		if (sp == null) {
			return;
		}
		Editor edit = sp.edit();
		edit.remove(key);
		applyToEditor(edit);
	}
}

/*
 * Works out which runtime permissions the activity still lacks and either asks the system for them
 * or reports success at once. getMissingPermissions reads the list and keeps only those not
 * granted to this process, and both public methods build on it. The same REQUEST_CODE goes to
 * requestPermissions and to the grant callback, so either outcome carries one code.
 */
package com.torsavo.cnchannel.base.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.torsavo.cnchannel.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions PermissonActivity asks for: the intent extra KEY_PERMISSIONS, else the channel's
 * array channel_permissions. Below API 23 they are granted at install.
 */
public class PermissionUtils {

	public static final int REQUEST_CODE = 1001;

	public interface PermissionGrant {
		public void onPermissionGranted(int requestCode);
	}

	public static boolean checkPermissions(Activity activity) {
		return getMissingPermissions(activity).length == 0;
	}

	public static void requestMultiPermissions(Activity activity, PermissionGrant grant) {
		String[] missing = getMissingPermissions(activity);
		if (missing.length > 0) {
			activity.requestPermissions(missing, REQUEST_CODE);
		} else {
			grant.onPermissionGranted(REQUEST_CODE);
		}
	}

	private static String[] getMissingPermissions(Activity activity) {
		List<String> missing = new ArrayList<String>();
		// Below API 23 nothing is missing, so checkPermissions is true and requestMultiPermissions
		// calls the grant callback directly.
		if (Build.VERSION.SDK_INT < 23) {
			return new String[0];
		}
		String[] permissions = activity.getIntent().getStringArrayExtra(PermissonActivity.KEY_PERMISSIONS);
		if (permissions == null) {
			permissions = activity.getResources().getStringArray(R.array.channel_permissions);
		}
		for (String permission : permissions) {
			if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		return missing.toArray(new String[0]);
	}
}

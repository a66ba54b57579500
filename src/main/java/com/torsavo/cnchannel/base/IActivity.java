/*
 * Mirrors the Activity lifecycle, result and intent callbacks, each taking the host Activity as an
 * argument so a separate object can receive them; onBackPressed returns a boolean.
 */
package com.torsavo.cnchannel.base;

import android.app.Activity;
import android.content.Intent;

public interface IActivity {

	public void onCreate(Activity act);
	public void onStart(Activity act);
	public void onResume(Activity act);
	public void onPause(Activity act);
	public void onStop(Activity act);
	public void onRestart(Activity act);
	public void onDestroy(Activity act);
	public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);
	public boolean onBackPressed(Activity act);
	public void onNewIntent(Activity act, Intent intent);
}

/*
 * Runs a permission prompt in a bare activity and reports back when it ends. A caller invokes
 * request, which stores the callback in a static field and starts the activity; onCreate then
 * checks permissions through PermissionUtils and either asks for them or reports at once. The
 * callback fires and the activity finishes once the system returns results.
 */
package com.torsavo.cnchannel.base.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.torsavo.cnchannel.base.util.LogUtil;

public class PermissonActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback{

    public static final String KEY_PERMISSIONS="permissions";

    private LinearLayout layout;

    public static final String TAG = "permisson_util";

    /**
     * Shared between the static request call and the later activity instance, so only one pending
     * callback exists; a second request replaces the first.
     */
    private static PermissionCallback CALLBACK;

    public static void request(Context context, String[] permissions, PermissionCallback callback) {
        CALLBACK = callback;
        Intent intent = new Intent(context, PermissonActivity.class);
        if (permissions!=null) {
            intent.putExtra(KEY_PERMISSIONS, permissions);
        }
        // Required when the given context is not an Activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout=new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);
        if (!PermissionUtils.checkPermissions(this)) {
            LogUtil.LogInfo(TAG, "into toutiao permission---check,false");
            PermissionUtils.requestMultiPermissions(this, mPermissionGrant);
        }else{
            LogUtil.LogInfo(TAG, "into toutiao permission---check,true");
            reportOverAndFinish();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.LogInfo(TAG, "into onRequestPermissionsResult");
        // Reports completion whatever grantResults hold, so the callback signals that prompting
        // ended, not that access was granted.
        reportOverAndFinish();
    }
    public PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            if (CALLBACK!=null) {
                CALLBACK.onPermissionOver("");
            }
            finish();
        }
    };


    /**
     * Skips the callback when none was stored.
     */
    private void reportOverAndFinish() {
        if (CALLBACK!=null) {
            CALLBACK.onPermissionOver("");
        }
        finish();
    }

}

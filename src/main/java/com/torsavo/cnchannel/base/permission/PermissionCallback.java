package com.torsavo.cnchannel.base.permission;

/**
 * Called by PermissonActivity once the permission request is over, whatever the answer.
 */
public interface PermissionCallback {

	public void onPermissionOver(String info);
}

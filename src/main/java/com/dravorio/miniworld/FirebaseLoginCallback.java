/*
 * Callback interface that receives login information as a single string.
 */
package com.dravorio.miniworld;

public interface FirebaseLoginCallback {
    public void OnSendFirebaseLoginInfo(String strLoginInfo);
}

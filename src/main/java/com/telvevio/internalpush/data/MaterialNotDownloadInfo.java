/*
 * Plain holder of a promotion's id, package name, material URL, priority and scene number, all in
 * public fields set by its one constructor.
 */
package com.telvevio.internalpush.data;

public class MaterialNotDownloadInfo {
    public long mProId;
    public String mPkgName;
    public String mMaterialUrl;
    public long mPriority;
    public int mScenes;

    public MaterialNotDownloadInfo(long mProId, String mPkgName, String mMaterialUrl, long mPriority, int mScenes) {
        this.mProId = mProId;
        this.mPkgName = mPkgName;
        this.mMaterialUrl = mMaterialUrl;
        this.mPriority = mPriority;
        this.mScenes = mScenes;
    }
}

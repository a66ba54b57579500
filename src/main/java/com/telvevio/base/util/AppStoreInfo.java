/*
 * Holds two package names: an app and the store app for it.
 */
package com.telvevio.base.util;

public class AppStoreInfo {
    public String appPkg; //应用的包名
    public String marketPkg;//应用商店的包名

    public AppStoreInfo(String app, String mg) {
        this.appPkg = app;
        this.marketPkg = mg;
    }
}

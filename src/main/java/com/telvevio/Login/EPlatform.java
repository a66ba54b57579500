package com.telvevio.Login;

/**
 * Apps that login and share target: the package to check or aim at, and for Twitter the activity
 * that takes a shared post.
 */
public enum EPlatform {
    WeChat("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QQI("com.tencent.mobileqqi"),
    SinaWeiBo("com.sina.weibo"),
    Twitter("com.twitter.android", "com.twitter.composer.ComposerActivity");

    private final String pkgName;
    private final String className;

    EPlatform(String pkgName) {
        this(pkgName, null);
    }

    EPlatform(String pkgName, String className) {
        this.pkgName = pkgName;
        this.className = className;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClassName() {
        return className;
    }
}

/*
 * A plain mutable holder of app and device build details, kept as public string fields, with an
 * int SDK level. It has no logic of its own: every string field starts as the strUnknow text until
 * something assigns it, so that text marks a value that was never filled in.
 */
package com.telvevio.loginUtil;

public class DeviceInfo {
    public DeviceInfo(){

    }
    /**
     * The default given to every string field below; checking a field against it shows whether the
     * field was ever set.
     */
    public final String strUnknow = "Unknow";

    public String strVersionCode = strUnknow;//versionCode
    public String strVersionName = strUnknow;//versionName
    public String strChannel = strUnknow;//渠道号
    public String strAppFlags = strUnknow;//appFlag
    public String strDebug = strUnknow;//Debug
    public String strImei = strUnknow;//IMEI
    public String strBoard = strUnknow;
    public String strBootLoader = strUnknow;//bootloader
    public String strBrand = strUnknow;//brand
    public String strCpuAbi = strUnknow;//cpu_abi
    public String strCpuAbi2 = strUnknow;//cpu_abi2
    public String strDevice = strUnknow;//device
    public String strDisplay = strUnknow;//display
    public String strFingerprint = strUnknow;//fingerprint
    public String strHardware = strUnknow;//hardware
    public String strHost = strUnknow;//host
    public String strNid = strUnknow;//id
    public String strManufacturer = strUnknow;//manufacturer
    public String strModel = strUnknow;//model
    public String strProduct = strUnknow;//product
    public String strRadio = strUnknow;//radio
    public String strTags = strUnknow;//tags
    public String strType = strUnknow;//type
    public String strUser = strUnknow;//user
    public String strCodeName = strUnknow;//version.codename
    public String strIncremental = strUnknow;//version.incremental
    public String strRelease = strUnknow;//version.release
    public String strSdk = strUnknow;//version.sdk
    /**
     * Numeric SDK level kept alongside strSdk; 0 means it was never set.
     */
    public int sdk = 0;
}

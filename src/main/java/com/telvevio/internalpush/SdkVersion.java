package com.telvevio.internalpush;

/**
 * Version of the promotion SDK sent with each report.
 */
public class SdkVersion {
    public static final int VERSION_CODE = 1;
}

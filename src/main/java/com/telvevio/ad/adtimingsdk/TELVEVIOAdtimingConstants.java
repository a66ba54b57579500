package com.telvevio.ad.adtimingsdk;

/**
 * The app key and ad unit ids given to the last initForJava.
 */
public class TELVEVIOAdtimingConstants {
    public static String adt_appKey;
    public static String adt_bannerId;
    public static String adt_interId;
    public static String adt_videoId;
}

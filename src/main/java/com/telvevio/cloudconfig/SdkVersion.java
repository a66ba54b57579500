/*
 * Single public constant holding the SDK's version string.
 */
package com.telvevio.cloudconfig;

public class SdkVersion {
	public static String VERSION = "1.9";
}

/*
 * Receives the result of a license check. allow and dontAllow each carry a policy reason, and
 * applicationError carries one of the six error codes declared here.
 */
package com.telvevio.gppay.licensing;

public interface LicenseCheckerCallback {
    public static int ERROR_INVALID_PACKAGE_NAME = 1;
    public static int ERROR_NON_MATCHING_UID = 2;
    public static int ERROR_NOT_MARKET_MANAGED = 3;
    public static int ERROR_CHECK_IN_PROGRESS = 4;
    public static int ERROR_INVALID_PUBLIC_KEY = 5;
    public static int ERROR_MISSING_PERMISSION = 6;

    public void allow(int policyReason);

    public void dontAllow(int policyReason);

    public void applicationError(int errorCode);

}

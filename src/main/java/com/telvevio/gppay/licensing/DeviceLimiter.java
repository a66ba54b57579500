/*
 * Declares a per-user device check that returns an int code; NullDeviceLimiter always answers
 * Policy.LICENSED.
 */
package com.telvevio.gppay.licensing;

public interface DeviceLimiter {

    public int isDeviceAllowed(String userId);
}

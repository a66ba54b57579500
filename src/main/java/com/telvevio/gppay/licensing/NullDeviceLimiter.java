/*
 * Device limiter that admits every user by always returning Policy.LICENSED.
 */
package com.telvevio.gppay.licensing;

public class NullDeviceLimiter implements DeviceLimiter {

    @Override
    public int isDeviceAllowed(String userId) {
        return Policy.LICENSED;
    }

}

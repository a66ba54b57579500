/*
 * Holds three response codes and lets a policy absorb server responses and grant access.
 */
package com.telvevio.gppay.licensing;

public interface Policy {
    static int LICENSED = 0x0100;

    static int NOT_LICENSED = 0x0231;

    static int RETRY = 0x0123;

    public boolean allowAccess();

    public void processServerResponse(int response, ResponseData rawData);

}

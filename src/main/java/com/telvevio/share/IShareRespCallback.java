/*
 * Receives a share response as a SUCCESS, CANCEL or FAIL code.
 */
package com.telvevio.share;

public interface IShareRespCallback {

    int SUCCESS = 1;
    int CANCEL = 2;
    int FAIL = 3;

    void onResponse(int code);

}

/*
 * Reports a share's outcome as a SUCCESS, CANCEL or FAIL code.
 */
package com.telvevio.share;

public interface IShareCallback {

   int SUCCESS = 1;
   int CANCEL = 2;
   int FAIL = 3;


   void onShareResult(int code);

}

/*
 * Shared request codes, result codes and a time window for share flows whose outcome returns
 * through onActivityResult.
 */
package com.telvevio.share;

import android.content.Intent;

public interface IActivityResult {
    //share result
   int SYSTEM_SHARE_REQUEST = 1001;
   int WECHAT_SDK_SHARE_REQUEST = 1002;
   /**
    * QQ reuses the WeChat code 1002, so requestCode alone cannot tell them apart.
    */
   int QQ_SDK_SHARE_REQUEST = WECHAT_SDK_SHARE_REQUEST;
   int INSTAGRAM_SHARE_REQUEST = 1003;
   //twitter share result 
   int TWITTER_SHARE_REQUEST = 1000;
   
   //result
   int SUCCESS = 1;
   int CANCEL = 2;
   int FAIL = 3;
   
   //interval
   int VALID_SYSTEM_SHARE_INTERVAL= 3000;

   void onActivityResult(int requestCode, int resultCode, Intent data);
}

/*
 * Handles the result of a campaign request for an AdvancedAdManager. On success it passes the unit
 * to the manager and stores the unit's request id and ads on it. On failure, or if processing
 * throws, it posts a runnable to the manager's handler when one exists, then ends the manager's
 * loading.
 */
package com.mbridge.msdk.advanced.manager;

import com.mbridge.msdk.advanced.request.CampaignRequestCallback;
import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.tools.LogUtil;

class CampaignLoadCallback extends CampaignRequestCallback {
   final int extraValue;
   final String loadTag;
   final AdvancedAdManager owner;

   CampaignLoadCallback(AdvancedAdManager owner, int requestCode, String loadTag, int extraValue) {
      super(requestCode);
      this.owner = owner;
      this.loadTag = loadTag;
      this.extraValue = extraValue;
   }

   @Override
   public void onLoadFailed(int errorCode, String message) {
      LogUtil.log(AdvancedAdManager.TAG, message);
      LogUtil.logDetail(AdvancedAdManager.TAG, "onLoadCompaginFailed load failed errorCode:" + errorCode + " msg:" + message);
      // The failure runnable is posted only when a handler exists, but endLoading below runs
      // either way.
      if (this.owner.handler != null) {
         this.owner.handler.post(new LoadFailedRunnable(this, message));
      }

      this.owner.endLoading();
   }

   @Override
   public void onLoadSuccess(CampaignUnit unit, int requestCode) {
      try {
         // processCampaignUnit runs before requestId and ads are assigned, so if it throws, those
         // fields keep their earlier values.
         this.owner.processCampaignUnit(unit, requestCode, this.owner.unitId, this.loadTag);
         this.owner.requestId = unit.getRequestId();
         this.owner.ads = unit.getAds();
      } catch (Exception exception) {
         LogUtil.log(AdvancedAdManager.TAG, exception.getMessage());
         LogUtil.logDetail(AdvancedAdManager.TAG, "onLoadCompaginSuccess 数据刚请求失败");
         if (this.owner.handler != null) {
            this.owner.handler.post(new LoadExceptionRunnable(this, exception, requestCode, unit));
         }

         // Loading is ended here only on the exception path; a successful load does not call
         // endLoading in this callback.
         this.owner.endLoading();
      }

   }
}

/*
 * Wraps Google's User Messaging Platform for GDPR consent: one static entry point refreshes the
 * consent status and shows the consent form when required, and another opens the privacy options
 * form. Both entry points store the given activity and callback object name in static fields.
 * isPrivacyOptionsRequired reads the consent-info handle saved by the first entry point, so it
 * returns false until showGoogleGDPRDialog has run. A private helper logs the IAB TCF values kept
 * in the default shared preferences.
 */
package com.dravorio.miniworld;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public class GoogleUmpGdpr{

    /**
     * Set only by showGoogleGDPRDialog; null means consent info has not been requested in this
     * process.
     */
    private static ConsentInformation consentInformation = null;
    private static String mCallbackObjName;
    private static Activity mActivity;
    /**
     * Application context taken from the activity; printGoogleUmpTcfString reads preferences
     * through it, so that helper depends on showGoogleGDPRDialog having run first.
     */
    private static Context mContext;

    /*Google提出的GDPR管理模块是UMP(User Messaging Platform)*/
    public static void showGoogleGDPRDialog(Activity activity, String strGdprObjName){

        if(activity == null)
            return;

        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        mCallbackObjName = strGdprObjName;

        // Marks the user as not under the age of consent for this request.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(mActivity);
        // The form is loaded only from the success callback, after the consent status has been
        // refreshed; both failure callbacks do nothing, so errors are dropped silently.
        consentInformation.requestConsentInfoUpdate(
                mActivity,
                params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        mActivity,
                        loadAndShowError -> {
                            // Consent gathering failed.
                        });
                },
                requestConsentError -> {
                    // Consent gathering failed.
                });
    }

    public static boolean isPrivacyOptionsRequired(){
        if(consentInformation == null)
            return false;

        // Only REQUIRED yields true; every other status yields false.
        if(consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED)
            return true;
        else
            return false;
    }

    private static void printGoogleUmpTcfString(){

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);

        Log.d("GoogleUMP", String.format("consentString:%s" ,sp.getString("IABTCF_TCString","")));
        // A missing integer key reads as 0 and a missing string key as an empty string.
        int ngdprApplies = sp.getInt("IABTCF_gdprApplies", 0);
        int nPurposeOneTreatment = sp.getInt("IABTCF_PurposeOneTreatment", 0);
        int nUseNonStandardTexts = sp.getInt("IABTCF_UseNonStandardTexts", 0);
        String vendorConsents = sp.getString("IABTCF_VendorConsents","");
        String VendorLegitimateInterests = sp.getString("IABTCF_VendorLegitimateInterests","");
        String PurposeConsents = sp.getString("IABTCF_PurposeConsents","");
        String PurposeLegitimateInterests = sp.getString("IABTCF_PurposeLegitimateInterests","");
        String SpecialFeaturesOptIns = sp.getString("IABTCF_SpecialFeaturesOptIns","");
        String PublisherRestrictions = sp.getString("IABTCF_PublisherRestrictions","");
        String PublisherConsent = sp.getString("IABTCF_PublisherConsent","");
        String PublisherLegitimateInterests = sp.getString("IABTCF_PublisherLegitimateInterests","");
        String PublisherCustomPurposesConsents = sp.getString("IABTCF_PublisherCustomPurposesConsents","");
        String PublisherCustomPurposesLegitimateInterests = sp.getString("IABTCF_PublisherCustomPurposesLegitimateInterests","");
        Log.d("GoogleUMP", String.format("gdprApplies:%d,purposeOneTreatment:%d,useNonStandardTexts:%d,vendorConsents:%s,vendorLegitimateInterests:%s,purposeConsents:%s,purposeLegitimateInterests:%s,specialFeaturesOptIns:%s,publisherRestrictions:%s,publisherConsent:%s,publisherLegitimateInterests:%s,publisherCustomPurposesConsents:%s,publisherCustomPurposesLegitimateInterests:%s",
                        ngdprApplies,
                        nPurposeOneTreatment,
                        nUseNonStandardTexts,
                        vendorConsents,
                        VendorLegitimateInterests,
                        PurposeConsents,
                        PurposeLegitimateInterests,
                        SpecialFeaturesOptIns,
                        PublisherRestrictions,
                        PublisherConsent,
                        PublisherLegitimateInterests,
                        PublisherCustomPurposesConsents,
                        PublisherCustomPurposesLegitimateInterests));
    }

    public static void showGooglePrivacyOptionDialog(Activity activity, String strGdprObjName){

        // A null activity returns without changing any stored field.
        if(activity == null)
            return;

        mActivity = activity;
        mCallbackObjName = strGdprObjName;

        // Posts the form display to the UI thread, so callers on other threads can invoke this;
        // errors reported by the form are ignored.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserMessagingPlatform.showPrivacyOptionsForm(
                        activity,
                        formError -> {
                        }
                );

            }
        });

    }
}

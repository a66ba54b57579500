/*
 * Provides a clickable text span for consent text that, depending on a tag string, styles the
 * linked words and opens a policy, terms or ad-choice page when tapped. Constructing a span
 * replaces the shared static default URLs with any non-empty string resources, so every instance
 * reads the same values afterward. A click picks a region-specific URL through GDPRController
 * checks and opens it in the in-app WebViewActivity or through an ACTION_VIEW intent, depending on
 * GDPRController.isOpenUrlInWebview().
 */
package com.telvevio.policy.gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.telvevio.base.util.webview.ui.WebViewActivity;
import com.telvevio.commondialog.R;

public class GDPRPolicyTextSpan extends ClickableSpan {

    /**
     * Strings that identify the clickable span such as 'Privacy Policy' and 'Terms of Service'.
     */
    public static final String TAG_POLICY = "policy";
    public static final String TAG_TERMS = "terms";
    public static final String TAG_AD = "ad";
    public static final String TAG_APP_CHOICE = "app_choice";

    /**
     * Static and non-final so initString can overwrite them. The CN, EU and non-EU defaults are
     * identical here, so the region only changes the result once the resources supply different
     * values.
     */
    private static String URL_POLICY_CN = "https://www.gamestudio.example/policy.html";
    private static String URL_POLICY_EU = "https://www.gamestudio.example/policy.html";
    private static String URL_POLICY_NOT_EU = "https://www.gamestudio.example/policy.html";

    private static String URL_TERMS_CN = "https://www.gamestudio.example/service.html";
    private static String URL_TERMS_EU = "https://www.gamestudio.example/service.html";
    private static String URL_TERMS_NOT_EU = "https://www.gamestudio.example/service.html";

    private static String URL_AD_CHOICE = "https://www.gamestudio.example/advchoices.html";
    private static String URL_APP_CHOICE = "https://youradchoices.com/appchoices";


    /**
     * Used for color lookup, the region checks and launching the page.
     */
    private Context mContext;
    /**
     * Must be one of the TAG constants to get styling and a click action; other values keep the
     * default look and do nothing on click, and null throws in both switches.
     */
    private String mClickString;

    public GDPRPolicyTextSpan(Context context, String clickString) {
        this.mContext = context;
        this.mClickString = clickString;
        initString(context);
    }

    /**
     * An empty resource keeps the current value. Because the targets are static, each new span can
     * change the URLs seen by all existing spans.
     */
    private void initString(Context context){
        String policyCN =  context.getString(R.string.GDPR_URL_POLICY_CN);
        if(!TextUtils.isEmpty(policyCN)){
            URL_POLICY_CN =  policyCN;
        }

        String termsCN =  context.getString(R.string.GDPR_URL_TERMS_CN);
        if(!TextUtils.isEmpty(termsCN)){
            URL_TERMS_CN =  termsCN;
        }

        String policyEU =  context.getString(R.string.GDPR_URL_POLICY_EU);
        if(!TextUtils.isEmpty(policyEU)){
            URL_POLICY_EU =  policyEU;
        }

        String termsEU =  context.getString(R.string.GDPR_URL_TERMS_EU);
        if(!TextUtils.isEmpty(termsEU)){
            URL_TERMS_EU =  termsEU;
        }

        String policyNOTEU =  context.getString(R.string.GDPR_URL_POLICY_NOT_EU);
        if(!TextUtils.isEmpty(policyNOTEU)){
            URL_POLICY_NOT_EU =  policyNOTEU;
        }

        String termsNOTEU =  context.getString(R.string.GDPR_URL_TERMS_NOT_EU);
        if(!TextUtils.isEmpty(termsNOTEU)){
            URL_TERMS_NOT_EU =  termsNOTEU;
        }

        String AdChoice =  context.getString(R.string.GDPR_URL_AD_CHOICE);
        if(!TextUtils.isEmpty(AdChoice)){
            URL_AD_CHOICE =  AdChoice;
        }

        String AppChoice =  context.getString(R.string.GDPR_URL_APP_CHOICE);
        if(!TextUtils.isEmpty(AppChoice)){
            URL_APP_CHOICE =  AppChoice;
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Runs first so the default link appearance is applied, then overridden only for the known
        // tags.
        super.updateDrawState(ds);
        switch (mClickString) {
            case TAG_POLICY:
            case TAG_TERMS:
            case TAG_AD:
            case TAG_APP_CHOICE:
                ds.setColor(mContext.getResources().getColor(R.color.gdpr_dialog_click_text));
                ds.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
                ds.setUnderlineText(true);
                break;
        }
    }

    @Override
    public void onClick(View widget) {

        // Policy and terms are resolved by region on each click; the two choice links have one URL
        // for every region.
        switch (mClickString) {
            case TAG_POLICY:
                openUrl(getPolicyUrl());
                break;
            case TAG_TERMS:
                openUrl(getTermsUrl());
                break;
            case TAG_AD:
                openUrl(URL_AD_CHOICE);
                break;
            case TAG_APP_CHOICE:
                openUrl(URL_APP_CHOICE);
                break;
        }
    }

    public void openUrl(String url) {
        // The WebView path logs the URL and passes 0 as the third argument; the other path hands
        // the URL to whatever app handles ACTION_VIEW.
        if (GDPRController.isOpenUrlInWebview()) {
            Log.d("gdpr", "openUrl uriString: " + url);
            WebViewActivity.StartWebViewActivity(mContext, url, 0);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(mContext, intent);
        }
    }


    /**
     * Returns false instead of throwing when the launch fails, for example when no app can open
     * the URL. A non-Activity context has no task to start into, so NEW_TASK is added to the
     * caller's intent.
     */
    public static boolean startActivity(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The enforced-country check comes first, so a device that passes both checks gets the EU URL.
     */
    private String getPolicyUrl() {
        if (GDPRController.checkIsGDPREnforcedCountry(mContext)) {
            return URL_POLICY_EU;
        } else if (GDPRController.checkIsCN(mContext)){
            return URL_POLICY_CN;
        } else {
            return URL_POLICY_NOT_EU;
        }
    }

    /**
     * Uses the same precedence as getPolicyUrl: enforced country, then CN, else the non-EU URL.
     */
    private String getTermsUrl() {
        if (GDPRController.checkIsGDPREnforcedCountry(mContext)) {
            return URL_TERMS_EU;
        } else if (GDPRController.checkIsCN(mContext)) {
            return URL_TERMS_CN;
        } else {
            return URL_TERMS_NOT_EU;
        }
    }
}

/*
 * Reuses the settings card's parsing and rules for the result-page card, with its own section,
 * promotion object and module name. Because the section name also forms the preference key, its
 * entries and saved counters stay separate from the settings card's.
 */
package com.telvevio.internalpush.data;

import android.content.Context;

import com.telvevio.internalpush.ResultPage;
import com.telvevio.internalpush.Setting;

/**
 * The result-page card's entries: the settings card's rules over the section "section_result_card".
 */
public class ResultPageParseCloudData extends SettingParseCloudData {
    private static ResultPageParseCloudData mInstance = null;

    private ResultPageParseCloudData(Context context) {
        super(context);
    }

    public static ResultPageParseCloudData getInstance(Context context) {
        // Created on the first call. Later calls return that instance and ignore the context they
        // pass.
        if (mInstance == null) {
            mInstance = new ResultPageParseCloudData(context);
        }
        return mInstance;
    }

    @Override
    public String getSectionName() {
        return "section_result_card";
    }

    @Override
    protected Setting getPromotion() {
        return ResultPage.getInst();
    }

    @Override
    protected String getMagicModuleName() {
        return "result_card";
    }
}

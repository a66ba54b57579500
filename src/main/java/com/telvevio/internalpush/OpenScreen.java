package com.telvevio.internalpush;

import android.content.Context;

import com.telvevio.internalpush.data.InsertScreenParseCloudData;
import com.telvevio.internalpush.data.OpenScreenParseCloudData;

/**
 * The open-screen promotion: the interstitial's screen, rules and reports over its own cloud
 * section, under module 1.
 */
public class OpenScreen extends InsertScreen {
    private static final OpenScreen sInst = new OpenScreen();

    public static OpenScreen getInst() {
        return sInst;
    }

    @Override
    protected InsertScreenParseCloudData getParseCloudData(Context context) {
        return OpenScreenParseCloudData.getInstance(context);
    }

    @Override
    public int getModule() {
        return 1;
    }
}

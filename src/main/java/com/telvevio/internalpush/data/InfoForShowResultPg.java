package com.telvevio.internalpush.data;

/**
 * The result-page card, in the settings card's shape.
 */
public class InfoForShowResultPg extends InfoForShowSetting {

    public InfoForShowResultPg(String json) {
        super(json);
    }
}

/*
 * Stand-in for the AppLovin SDK (com.applovin.sdk): the configuration, of which only the country
 * is used; it is the country of the device's locale.
 */
package com.applovin.sdk;

import java.util.Locale;

public class AppLovinSdkConfiguration {
    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}

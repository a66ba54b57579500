/*
 * Stand-in for the Facebook SDK's app-event logger: each event prints one line
 * "AppEventsLogger name params" and is kept as "name params" in EVENTS, which tests read and clear.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        String line = eventName + " " + (parameters == null ? "{}" : parameters.toString());
        System.out.println("AppEventsLogger " + line);
        EVENTS.add(line);
    }
}

/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump): one consent information
 * for the app; each form is a plain dialog whose button dismisses it and calls the listener with
 * no error. With consent obtained, loadAndShowConsentFormIfRequired shows nothing and answers at once.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class UserMessagingPlatform {

    private static ConsentInformation sConsentInformation;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (sConsentInformation == null) {
            sConsentInformation = new ConsentInformation();
        }
        return sConsentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            final ConsentForm.OnConsentFormDismissedListener listener) {
        final ConsentInformation info = getConsentInformation(activity);
        if (info.consentObtained) {
            listener.onConsentFormDismissed(null);
            return;
        }
        // Shows a fixed dialog whose only button grants consent, and passes null to the listener
        // every time, unlike the real platform, which loads a remote form and can report a
        // FormError.
        show(activity, "Consent", "This game and its partners use data to show ads.", "Agree", new Runnable() {
            @Override
            public void run() {
                info.consentObtained = true;
                listener.onConsentFormDismissed(null);
            }
        });
    }

    public static void showPrivacyOptionsForm(Activity activity,
            final ConsentForm.OnConsentFormDismissedListener listener) {
        show(activity, "Privacy options", "Your consent choices for this game.", "Close", new Runnable() {
            @Override
            public void run() {
                listener.onConsentFormDismissed(null);
            }
        });
    }

    private static void show(Activity activity, String title, String message, String button, final Runnable done) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        done.run();
                    }
                })
                .show();
    }
}

/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump): the consent form's
 * dismissal listener (the forms themselves are plain dialogs, see UserMessagingPlatform).
 */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}

/*
 * Drives GoogleUmpGdpr's consent and privacy-options dialogs in a started GameActivity, idling the
 * main looper so queued dialog work runs before each check. The first test gives consent with the
 * positive button. It then expects a second showGoogleGDPRDialog to open no new dialog and send no
 * Unity message. The second test expects the privacy-options call to show a dialog other than the
 * latest one before it.
 */
package com.dravorio.miniworld;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GoogleUmpGdprTest {

    private final GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

    /**
     * Idles the main looper so any dialog queued on it is shown before the latest one is read, and
     * fails if that dialog is not showing.
     */
    private static AlertDialog shownForm() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        return form;
    }

    @Test
    public void consentFormShowsUntilConsentIsGiven() {
        UnityPlayer.MESSAGES.clear();
        assertFalse(GoogleUmpGdpr.isPrivacyOptionsRequired());
        GoogleUmpGdpr.showGoogleGDPRDialog(activity, "GdprObj");
        AlertDialog form = shownForm();
        assertTrue(GoogleUmpGdpr.isPrivacyOptionsRequired());
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isShowing());
        GoogleUmpGdpr.showGoogleGDPRDialog(activity, "GdprObj");
        shadowOf(Looper.getMainLooper()).idle();
        // The same instance still being the latest dialog means the call after consent opened
        // nothing.
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(UnityPlayer.MESSAGES.isEmpty());
    }

    @Test
    public void privacyOptionsFormShows() {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        GoogleUmpGdpr.showGooglePrivacyOptionDialog(activity, "GdprObj");
        assertNotSame(before, shownForm());
    }
}

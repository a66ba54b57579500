/*
 * Checks the dialog built by createLoadingDialog: once shown, its loading image has an animation
 * attached, and pressing back dismisses it.
 */
package com.telvevio.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.dravorio.miniworld.GameActivity;
import com.dravorio.miniworld.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void spinnerTurnsAndBackCancels() {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        Dialog dialog = LoadingDialog.createLoadingDialog(activity);
        dialog.show();
        assertNotNull(dialog.findViewById(R.id.img_loading).getAnimation());
        // Dialog.onBackPressed cancels only a cancelable dialog, so this step also shows the
        // dialog was left cancelable.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }
}

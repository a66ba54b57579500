/*
 * Checks the exit dialog from startExitGameDialog: it shows at once, ignores touches outside,
 * labels its two buttons Exit and Continue, and closes on Continue; a null activity gives no
 * dialog.
 */
package com.torsavo.cnchannel.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.dravorio.miniworld.GameActivity;
import com.torsavo.cnchannel.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseExitDialogTest {

    @Test
    public void continueClosesTheExitDialog() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        BaseExitDialog dialog = BaseExitDialog.startExitGameDialog(activity);
        assertTrue(dialog.isShowing());
        // Touching outside does not close the dialog, so only its buttons end it.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        assertEquals("Exit", ((Button) dialog.findViewById(R.id.cmgame_baseexitdialog_btn_paywt)).getText().toString());
        Button next = dialog.findViewById(R.id.cmgame_baseexitdialog_btn_payzfb);
        assertEquals("Continue", next.getText().toString());
        next.performClick();
        assertFalse(dialog.isShowing());
        // A null activity returns null instead of throwing.
        assertNull(BaseExitDialog.startExitGameDialog(null));
    }
}

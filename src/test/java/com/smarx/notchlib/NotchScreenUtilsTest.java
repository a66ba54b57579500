/*
 * On a Robolectric screen without a cutout, checks that getNotchInfo reports no notch and an empty
 * rect list once the main looper runs. It also checks that the window ends up in short-edges
 * cutout mode and that ChannelToolsIsHeteromorphismScreen is false. The second test expects the
 * screen size as real width_height, and an empty string for a null activity.
 */
package com.smarx.notchlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.view.WindowManager;

import com.dravorio.miniworld.GameActivity;
import com.torsavo.cnchannel.nativeutil.ChannelNativeUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotchScreenUtilsTest {

    private final GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

    @Test
    public void plainScreenReportsNoNotch() {
        List<String> result = new ArrayList<>();
        NotchScreenUtils.getNotchInfo(activity, (isNotch, rects) -> result.add(isNotch + "|" + rects));
        shadowOf(Looper.getMainLooper()).idle();
        // The callback joins its arguments as "isNotch|rects", so "0|" is a 0 flag with an empty
        // rect text.
        assertEquals(List.of("0|"), result);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertFalse(ChannelNativeUtility.ChannelToolsIsHeteromorphismScreen(activity));
    }

    @Test
    public void screenSizeIsTheRealDisplaySize() {
        Point real = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(real);
        assertEquals(real.x + "_" + real.y, NotchScreenUtils.ChannelToolsGetScreenSize(activity));
        assertEquals("", NotchScreenUtils.ChannelToolsGetScreenSize(null));
    }
}

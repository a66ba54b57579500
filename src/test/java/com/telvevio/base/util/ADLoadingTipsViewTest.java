/*
 * Checks ADLoadingTipsView.showMessageToast. The tip is added to the window manager, switches from
 * its loading layout to its tips layout, and removes itself once its time is up, with
 * hasLoadingTipsView reporting whether a tip is present. Further cases cover a window manager that
 * refuses the view, an overridden system property, and the four-argument call that ends with a
 * failure toast. All timing runs on the Robolectric main looper.
 */
package com.telvevio.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dravorio.miniworld.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ADLoadingTipsViewTest {

    @Test
    public void tipsShowThenGo() {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // 3000 is passed as the duration in ms. The waits below show the tips part visible at 1700
        // ms and the tip gone by 4700 ms in total.
        ADLoadingTipsView.showMessageToast(activity, 3000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ADLoadingTipsView.hasLoadingTipsView());
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // The Robolectric window-manager shadow records the views added to it, and the last one is
        // taken as the tip.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        View tips = views.get(views.size() - 1);
        assertTrue(tips instanceof ADLoadingTipsView);
        assertEquals(activity.getString(R.string.message_tag_luck_skip_ad),
                ((TextView) tips.findViewById(R.id.msg_toast_text)).getText().toString());
        // After 1700 ms the loading layout is GONE and the tips layout is VISIBLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        assertEquals(View.VISIBLE, tips.findViewById(R.id.tips_layout).getVisibility());
        assertEquals(View.GONE, tips.findViewById(R.id.loading_layout).getVisibility());
        // After a further 3000 ms (4700 ms in all) the view has been removed and no tip is
        // reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(ADLoadingTipsView.hasLoadingTipsView());
    }

    @Test
    public void refusedWindowLetsTheNextTipShow() {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // A dynamic proxy whose every WindowManager method throws BadTokenException, so the
        // attempt to add the tip fails.
        final WindowManager refusing = (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    throw new WindowManager.BadTokenException("refused");
                });
        // Only the window service is replaced; every other system service still comes from the
        // activity.
        Context context = new ContextWrapper(activity) {
            @Override
            public Object getSystemService(String name) {
                return Context.WINDOW_SERVICE.equals(name) ? refusing : super.getSystemService(name);
            }
        };
        ADLoadingTipsView.showMessageToast(context, 1000, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The failed add must leave hasLoadingTipsView false; otherwise, as the test name puts it,
        // the next tip could not show.
        assertFalse(ADLoadingTipsView.hasLoadingTipsView());
    }

    @Test
    public void toastTipsLetTheNextTipShow() {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Overrides a system property through Robolectric. With it set, the test expects the tip
        // to be present at once and gone within 2100 ms.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V5");
        ADLoadingTipsView.showMessageToast(activity, Toast.LENGTH_SHORT, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ADLoadingTipsView.hasLoadingTipsView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(ADLoadingTipsView.hasLoadingTipsView());
    }

    @Test
    public void endlessTipsTellOfFailureAtTheEnd() {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The four-argument form with false and true: once the 1000 ms run out the tip is removed
        // and a toast showing message_tag_failed appears.
        ADLoadingTipsView.showMessageToast(activity, 1000, false, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(ADLoadingTipsView.hasLoadingTipsView());
        assertEquals(activity.getString(R.string.message_tag_failed), ShadowToast.getTextOfLatestToast());
    }
}

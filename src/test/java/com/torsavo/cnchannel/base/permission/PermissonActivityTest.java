/*
 * Robolectric tests of PermissonActivity.request, which starts PermissonActivity in a new task
 * from a game activity and calls back once the permissions are settled. request() checks the
 * started intent and builds the activity from it, while answers collects every callback value in
 * order. With a null list the activity asks for the channel's default permissions. A given list
 * replaces that default, and only the permissions not yet granted are requested.
 */
package com.torsavo.cnchannel.base.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dravorio.miniworld.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissonActivityTest {

    /**
     * Callback values are kept in arrival order, and each test expects an empty string per answer.
     */
    private final List<String> answers = new ArrayList<>();
    private Application app;
    private Activity game;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private PermissonActivity request(String[] permissions) {
        PermissonActivity.request(game, permissions, answers::add);
        // The activity is started through the application with FLAG_ACTIVITY_NEW_TASK, so the test
        // reads the application's started intents, not the game's.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissonActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(PermissonActivity.class, started).setup().get();
    }

    @Test
    public void asksForTheChannelPermissionsAndCallsBackOnTheAnswer() {
        PermissonActivity screen = request(null);
        // A null list falls back to the channel's list, which here is READ_PHONE_STATE alone.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // Nothing is reported while the request is still pending.
        assertTrue(answers.isEmpty());
        // Even a denial produces one callback with an empty string, and the activity then
        // finishes.
        screen.onRequestPermissionsResult(PermissionUtils.REQUEST_CODE,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(""), answers);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void allGrantedCallsBackAtOnce() {
        // With every permission already granted, no request is made and the callback comes at
        // once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PermissonActivity screen = request(null);
        assertNull(shadowOf(screen).getLastRequestedPermission());
        assertEquals(List.of(""), answers);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void givenPermissionsReplaceTheChannelListAndOnlyMissingOnesAreAsked() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // READ_PHONE_STATE is already granted, so only CAMERA is requested, and no callback comes
        // before the answer.
        PermissonActivity screen = request(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA});
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        assertTrue(answers.isEmpty());
    }
}

/*
 * Looks up resource ids by name and type in the app's own package, so layouts, views, animations
 * and styles can be reached without compiled R constants. getIdentifier returns 0 when nothing of
 * that name and type exists, so callers must check for 0.
 */
package com.telvevio.loginUtil;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's own package.
 */
public class GameResId {

    private static int getResIDByName(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutResIDByName(Context context, String name) {
        return getResIDByName(context, name, "layout");
    }

    public static int getIdResIDByName(Context context, String name) {
        return getResIDByName(context, name, "id");
    }

    public static int getAnimResIDByName(Context context, String name) {
        return getResIDByName(context, name, "anim");
    }

    public static int getStyleResIDByName(Context context, String name) {
        return getResIDByName(context, name, "style");
    }
}

/*
 * Callback interface that receives a boolean status when opening a Google Play URL finishes.
 */
package com.telvevio.base.util;

public interface SmartGo2GooglePlayListener {
    public void onOpenGooglePlayByUrlFinish(boolean pOpenStatus);
}

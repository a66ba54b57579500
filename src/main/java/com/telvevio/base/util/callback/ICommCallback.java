/*
 * Callback told, by an int type, that some data was updated.
 */
package com.telvevio.base.util.callback;

public interface ICommCallback {
    void onDataUpdate(int type);
}

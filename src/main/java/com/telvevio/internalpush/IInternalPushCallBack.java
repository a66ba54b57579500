/*
 * Extends the common callback with hooks for internal push to jump to a level and to add a list of
 * section names.
 */
package com.telvevio.internalpush;

import com.telvevio.base.util.callback.ICommCallback;

import java.util.ArrayList;

public interface IInternalPushCallBack extends ICommCallback {

    //内推通知跳转关卡
    public void innerPushJumpToLevel(String levelId);
    public void innerPushAddSections(ArrayList<String> sectionList);
}

/*
 * Callback that reports an action under a label, together with whether it succeeded.
 */
package com.telvevio.internalpush;

public interface IDataReport {
    public void reportAction(String lable,String action,boolean success);
}

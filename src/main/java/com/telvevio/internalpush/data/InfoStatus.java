/*
 * Mutable record of one promotion's display state, identified by mProId: how often and when it was
 * last shown, whether it was clicked, a day limit, the rotation count and the last error code. No
 * validation is done, so each field stays at zero or false until its setter is called.
 */
package com.telvevio.internalpush.data;

/**推广游戏状态
 */
public class InfoStatus {
    private long mProId;
    private int mHaveShowedCount;
    private long mLastShowTime;
    private boolean mHaveClicked;
    private int mHaveDayLimit;

    /**
     * 游戏转一圈用了的次数
     */
    private int mHaveRotationTimes;

    /**
     * 上一次SDK请求错误码
     */
    private int mLastErrorCode;

    public long getProId() {
        return mProId;
    }

    public void setProId(long proId) {
        mProId = proId;
    }

    public int getHaveShowedCount() {
        return mHaveShowedCount;
    }

    public void setHaveShowedCount(int haveShowedCount) {
        mHaveShowedCount = haveShowedCount;
    }

    public long getLastShowTime() {
        return mLastShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        mLastShowTime = lastShowTime;
    }

    public boolean isHaveClicked() {
        return mHaveClicked;
    }

    public void setHaveClicked(boolean haveClicked) {
        mHaveClicked = haveClicked;
    }

    public int getHaveRotationTimes() {
        return mHaveRotationTimes;
    }

    public void setHaveRotationTimes(int haveRotationTimes) {
        mHaveRotationTimes = haveRotationTimes;
    }

    public int getLastErrorCode() {
        return mLastErrorCode;
    }

    public void setLastErrorCode(int lastErrorCode) {
        mLastErrorCode = lastErrorCode;
    }

    public int getHaveDayLimit() {
        return mHaveDayLimit;
    }

    /**
     * The parameter has the same name as the field, so this. is required; without it the
     * assignment would only overwrite the parameter.
     */
    public void setHaveDayLimit(int mHaveDayLimit) {
        this.mHaveDayLimit = mHaveDayLimit;
    }
}

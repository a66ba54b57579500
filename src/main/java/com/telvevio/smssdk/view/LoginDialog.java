/*
 * Shows a phone-number login dialog. The user enters a mobile number, requests an SMS code, then
 * submits the code to log in through SmsLoginHelp. Each code request raises a per-day counter kept
 * in SharePreferenceSmsSDK as "day#count". It also starts a 60-step countdown on a daemon Timer
 * that keeps the request button disabled, and the button stays disabled for the rest of the day
 * once five requests are recorded. Submitting shows a non-cancelable loading dialog until the
 * login callback arrives, which then closes both dialogs, and every dismiss is reported back to
 * SmsLoginHelp.
 */
package com.telvevio.smssdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telvevio.libsmssdk.R;
import com.telvevio.smssdk.IProtocolCallback;
import com.telvevio.smssdk.SmsLoginHelp;
import com.telvevio.smssdk.utils.SharePreferenceSmsSDK;

import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class LoginDialog extends Dialog {

    /**
     * Daily cap on code requests: the click that stores count 5 still sends its request, then
     * disables the button.
     */
    private static final int MAX_DAY_MESSAGE_COUNT = 5;
    //手机号和验证码倒计时
    private Timer mGetVerifyCodeTimer;
    /**
     * Seconds left in the current countdown. It is set to 60 in startVerifyTime and lowered by
     * CountdownTask on the UI thread.
     */
    private int mLimitTime;
    private final Activity mActivity;
    Button mVerifyBtn;
    /**
     * Created on each login submit and dismissed by closeLoading; null until the first submit.
     */
    private Dialog mLoadingDialog;


    public LoginDialog(Activity act) {
        super(act, R.style.dialog);
        mActivity = act;
        getWindow().getDecorView().getRootView().setBackgroundResource(android.R.color.transparent);
        setContentView(R.layout.lay_login_dialog);
        setCanceledOnTouchOutside(false);
        initViews();
        Window dialogWindow = getWindow();
        // Widens the dialog to 90% of the activity's display width, e.g. a 720 px display gives
        // 648 px. With a null activity the theme's default width stays.
        if (act != null) {
            Display d = act.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (d.getWidth() * 0.9);
            dialogWindow.setAttributes(lp);
        }
    }

    private void initViews() {

        final EditText phoneEdit = findViewById(R.id.edt_phone_num);
        final EditText verifyCodeEdit = findViewById(R.id.edt_verify_code);

        // A daemon timer, so a pending countdown does not keep the process alive; onStop cancels
        // it and sets it to null.
        mGetVerifyCodeTimer = new Timer(true);
        mVerifyBtn = findViewById(R.id.btn_get_verifycode);
        // The button starts disabled if today's stored count has already reached the cap.
        if (isDaySMSOutCount()){
            mVerifyBtn.setEnabled(false);
        }

        mVerifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String phoneNumber = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)){
                    Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!checkPhoneFormat(phoneNumber)){
                    Toast.makeText(mActivity, "您输入的手机号格式有误", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Order matters: the count is raised before the request and checked after it, so
                // the capping click still sends its code and only then locks the button.
                modifySMSCount();
                // The countdown keeps the button disabled for about a minute, blocking repeat
                // requests in that window.
                startVerifyTime();
                SmsLoginHelp.getVerifyCode(phoneNumber);
                if (isDaySMSOutCount()){
                    mVerifyBtn.setEnabled(false);
                    Toast.makeText(mActivity, "今日验证已达上限", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button okBtn = findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String verifyCode = verifyCodeEdit.getText().toString();
                String phoneNumber = phoneEdit.getText().toString();

                // Checks run on the code first, then on the phone, and stop at the first failure
                // with a toast. The code must be exactly six characters of any kind.
                if (TextUtils.isEmpty(verifyCode)){
                    Toast.makeText(mActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(verifyCode.length() != 6){
                    Toast.makeText(mActivity, "请输入六位验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(phoneNumber)){
                    Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!checkPhoneFormat(phoneNumber)){
                    Toast.makeText(mActivity, "您输入的手机号格式有误", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A fresh loading dialog is made for every submit. The user cannot cancel it, so
                // it stays until the callback calls closeLoading.
                mLoadingDialog = createLoadingDialog(mActivity);
                mLoadingDialog.show();

                // The callback closes the loading dialog and this dialog whatever message it
                // carries.
                SmsLoginHelp.loginWithVerifyCode(phoneNumber, verifyCode, new IProtocolCallback(){
                    @Override
                    public void onProtocolCallback(String message) {

                        closeLoading();
                        dismiss();
                    }
                });

            }
        });


        // Closing goes through the overridden dismiss, so SmsLoginHelp is notified here too.
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        // Each field gets its own watcher so the size change applies to the field that was edited.
        EdtTextWatcher verifyWatcher = new EdtTextWatcher(verifyCodeEdit);
        verifyCodeEdit.addTextChangedListener(verifyWatcher);
        EdtTextWatcher phoneWatcher = new EdtTextWatcher(phoneEdit);
        phoneEdit.addTextChangedListener(phoneWatcher);
    }

    /**
     * Notifies SmsLoginHelp after every dismiss, including the one made by the login callback.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        SmsLoginHelp.notifyMobileLoginDialogClose();
    }

    /**
     * Sets size 14 while the field is empty and 18 once it has text, in sp as setTextSize(float)
     * uses.
     */
    class EdtTextWatcher implements TextWatcher{

        private EditText mEdt;
        EdtTextWatcher(EditText edt){
            mEdt = edt;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (charSequence.length() == 0 ){
                mEdt.setTextSize(14);
            }else{
                mEdt.setTextSize(18);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Returns true only when the stored day equals today and its count is at least the cap. A
     * missing, malformed, unparsable or older entry counts as under the cap.
     */
    private boolean isDaySMSOutCount(){
        String countInfo = SharePreferenceSmsSDK.getString("key_day_phone_message_count", null);
        if (TextUtils.isEmpty(countInfo)){
            return false;
        }else{
            // Local day number: epoch milliseconds shifted by the zone's raw offset (daylight
            // saving ignored), divided by 86,400,000. For example, a +8 h zone adds 28,800,000 ms
            // before the division.
            long today = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 86400000;
            if (countInfo.contains("#")){
                String [] array = countInfo.split("#");
                if (array.length == 2){
                    if (array[0].equals(String.valueOf(today))){
                        try{
                            int count = Integer.parseInt(array[1]);
                            if (count >= MAX_DAY_MESSAGE_COUNT){
                                return true;
                            }
                        }catch (NumberFormatException e){
                            Log.d("LoginDialog", "error int data");
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Increments today's count, e.g. "19000#3" becomes "19000#4". Any other stored value is
     * replaced by "<today>#1", whether it is absent, malformed, unparsable or from an earlier day.
     */
    private void modifySMSCount(){

        String countInfo = SharePreferenceSmsSDK.getString("key_day_phone_message_count", null);
        long today = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 86400000;
        if (!TextUtils.isEmpty(countInfo)){
            if (countInfo.contains("#")){
                String [] array = countInfo.split("#");
                if (array.length == 2){
                    if (array[0].equals(String.valueOf(today))){
                        try{
                            int count = Integer.parseInt(array[1]);
                            ++count;
                            SharePreferenceSmsSDK.setString("key_day_phone_message_count",
                                                         String.valueOf(today) + "#" + String.valueOf(count));
                            // Returning skips the reset below; a parse failure falls through to
                            // it.
                            return;
                        }catch (NumberFormatException e){
                            Log.d("LoginDialog", "error int data");
                        }
                    }
                }
            }
        }

        SharePreferenceSmsSDK.setString("key_day_phone_message_count", String.valueOf(today)+ "#1");
    }

    /**
     * Accepts exactly 11 digits starting with 1. Spaces, a plus prefix, or 10 or 12 digits fail.
     */
    private boolean checkPhoneFormat(String phone){
        String rule="^1\\d{10}$";
        return Pattern.matches(rule, phone);
    }

    /**
     * The first tick runs at once and the rest follow every 1000 ms.
     */
    private void startVerifyTime() {
        mLimitTime = 60;
        mGetVerifyCodeTimer.schedule(new CountdownTask(), 0, 1000);

    }

    /**
     * Each tick posts to the UI thread, where mLimitTime and the button are changed. From 60 the
     * label shows 59 down to 1 across 59 ticks. On the next tick the button is re-enabled unless
     * today's cap was reached, and the label is restored. Inside the Runnable, cancel() resolves
     * to this TimerTask and stops further ticks.
     */
    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            mActivity.runOnUiThread(new Runnable() {      // UI thread
                @Override
                public void run() {

                    if (mLimitTime > 1) {
                        setVerifyStatus(false);
                        mVerifyBtn.setText("再次获取(" + --mLimitTime + ")");
                    } else {
                        setVerifyStatus(!isDaySMSOutCount());
                        mVerifyBtn.setText("获取验证码");
                        cancel();
                    }
                }
            });
        }
    }

    private void setVerifyStatus(boolean enable){
        if (enable) {
            mVerifyBtn.setEnabled(true);
        } else {
            mVerifyBtn.setEnabled(false);
        }
    }

    /**
     * Does nothing when no loading dialog has been created yet.
     */
    public void closeLoading() {

        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }


    /**
     * Stops any running countdown and drops the timer when the dialog stops.
     */
    @Override
    protected void onStop(){
        super.onStop();
        if (mGetVerifyCodeTimer != null){
            mGetVerifyCodeTimer.cancel();
            mGetVerifyCodeTimer.purge();
            mGetVerifyCodeTimer = null;
        }
    }

    /**
     * Builds a wrap-content dialog around an image spinning with loading_anim. Back press cannot
     * cancel it, so closeLoading must close it.
     */
    public Dialog createLoadingDialog(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.login_dialog_loading, null);// 得到加载view
        ImageView imgv = v.findViewById(R.id.img_loading);
        Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
        imgv.startAnimation(loadingAnimation);// 显示动画
        Dialog loadingDialog = new Dialog(context, R.style.dialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
        return loadingDialog;

    }

}

/*
 * Shows a modal exit prompt built from a layout. One button only closes the dialog. The other
 * closes it and then ends the app's process. A touch outside does not cancel it, so the user must
 * pick a button or use back.
 */
package com.torsavo.cnchannel.base.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.torsavo.cnchannel.base.R;

public class BaseExitDialog extends Dialog {
	private Button mBtnContinue;
	private Button mBtnExit;
	private Context mContext;

	/**
	 * Returns null when act is null. Otherwise the dialog returned is already showing.
	 */
	public static BaseExitDialog startExitGameDialog(Activity act) {
		if (act != null) {
			BaseExitDialog exDialog = new BaseExitDialog(act);
			exDialog.show();
			return exDialog;
		}
		return null;
	}

	public BaseExitDialog(Activity context) {
		super(context, R.style.base_exit_dialog);
		mContext = context;
		// Makes the window's root view transparent, so only the layout's own background shows.
		getWindow().getDecorView().getRootView()
				.setBackgroundResource(android.R.color.transparent);
		setContentView(R.layout.cmgame_baseexitdialog);
		setCanceledOnTouchOutside(false);
		findViewByIds();
	}

	@SuppressWarnings("deprecation")
	private void findViewByIds() {
		mBtnExit = findViewById(R.id.cmgame_baseexitdialog_btn_paywt); // 退出
		
		mBtnContinue = findViewById(R.id.cmgame_baseexitdialog_btn_payzfb); // 继续
		mBtnContinue.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mBtnExit.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				android.os.Process.killProcess(android.os.Process.myPid()); // 结束当前进程
				System.exit(0); // 真正退出
			}
		});

	}

}

/*
 * Builds a loading dialog whose layout, image id, animation and style are all looked up by
 * resource name through GameResId at run time. The image animation is started, and the dialog is
 * returned without being shown.
 */
package com.telvevio.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvevio.loginUtil.GameResId;

public class LoadingDialog {

	 public static Dialog createLoadingDialog(Context context) {

	        LayoutInflater inflater = LayoutInflater.from(context);
	        View view = inflater.inflate(GameResId.getLayoutResIDByName(context,"com_telvevio_dialog_loading"), null);// 得到加载view
	        ImageView loadingImage = view.findViewById(GameResId.getIdResIDByName(context,"img_loading"));
	        Animation loadingAnimation = AnimationUtils.loadAnimation(context,
	        		GameResId.getAnimResIDByName(context,"com_telvevio_loading_anim"));
	        loadingImage.startAnimation(loadingAnimation);// 显示动画
	        Dialog loadingDialog = new Dialog(context,GameResId.getStyleResIDByName(context,"dialog"));// 创建自定义样式dialog
	        // Back press can cancel this dialog, unlike the one built in LoginDialog.
	        loadingDialog.setCancelable(true);
	        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
	        return loadingDialog;
	        
	    }
}

/*
 * Shows one floating ad tip at a time: a view whose icon swings back and forth, after which the
 * loading row is swapped for a message row. Callers go through showMessageToast, which hops to the
 * main looper; showMessageInUI then builds the view and shows it either as a Toast on phones
 * flagged by PhoneModelUtils or as a TYPE_TOAST window added to WindowManager and removed after a
 * delay. The static mLoadingTipsView marks the visible tip and mInfinite its mode;
 * removeMessageToast, the timed removals and a failed add clear both.
 */
package com.telvevio.base.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ADLoadingTipsView extends LinearLayout {
	private Context mContext;

	private LinearLayout mLoadingLinearLayout;
	private ImageView mLoadingCircle;
	private TextView mLoadingTv;
	private LinearLayout mTipsLayout;
	private TextView mMsgTv;

	private static ADLoadingTipsView mLoadingTipsView;
    /**
     * Read by startAnim during construction, so it must be set before a new view is built; it also
     * decides whether the overlay timeout shows a failure toast.
     */
    private static boolean mInfinite = false;

	public ADLoadingTipsView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public ADLoadingTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	private void init() {
		// Inflates into this view itself and starts the animation at once, so it is already
		// running when the view is constructed, before it is shown.
		LayoutInflater.from(mContext).inflate(R.layout.com_telvevio_message_tag_ad_loading_view, this);
		mLoadingLinearLayout = findViewById(R.id.loading_layout);
		mLoadingCircle = findViewById(R.id.loading_cicle);
		mLoadingTv = findViewById(R.id.loading_tv);
		mTipsLayout = findViewById(R.id.tips_layout);
		mMsgTv = findViewById(R.id.msg_toast_text);
		startAnim();
	}

	private void setMsgText(String msg) {
		mMsgTv.setText(msg);
	}

	public class DecelerateAccelerateInterpolator implements Interpolator {

		@Override
		public float getInterpolation(float t) {
			// Eases out toward the midpoint and back in after it: t=0.25 gives sin(π/4)/2 ≈ 0.354,
			// t=0.5 gives 0.5 with zero slope, t=0.75 gives (2−0.707)/2 ≈ 0.646, and t=1 gives 1.
			float value = t <= 0.5f ? (float) Math.sin(t * Math.PI) : (float)(2 - Math.sin(t * Math.PI));
			return value / 2;
		}
	}

	private void startAnim() {

		PropertyValuesHolder translateXHolder = PropertyValuesHolder.ofFloat("translationX", -50f, 50f);
		// Three Y keyframes lift the icon 50 px at mid-pass while X slides and the rotation tilts,
		// tracing an arc.
		PropertyValuesHolder translateYHolder = PropertyValuesHolder.ofFloat("translationY", 0f, -50f, 0f);
		PropertyValuesHolder rotateHolder = PropertyValuesHolder.ofFloat("rotation", -45f, 45f);
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(mLoadingCircle, translateXHolder,
				translateYHolder, rotateHolder);
		anim.setInterpolator(new DecelerateAccelerateInterpolator());
		if (mInfinite) {
            anim.setRepeatCount(ValueAnimator.INFINITE);
        } else {
            // With REVERSE, one repeat is a forward pass then a backward pass of 800 ms each, so
            // the swap to the message row comes after about 1600 ms; in infinite mode the end
            // callback never fires on its own.
            anim.setRepeatCount(1);
        }
		anim.setRepeatMode(ValueAnimator.REVERSE);
		anim.setDuration(800);
		anim.start();
		anim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				mLoadingLinearLayout.setVisibility(View.GONE);
				mTipsLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}
		});
	}

	public static boolean hasLoadingTipsView() {
		return mLoadingTipsView != null;
	}

	public static void removeMessageToast(Context context) {
	    if (context == null) {
	        return ;
	    }

        if (mLoadingTipsView != null) {
            // Removal errors are ignored and the state is reset anyway, so the next
            // showMessageToast is not blocked.
            try {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(mLoadingTipsView);
            } catch (Exception e) {
            }
            mLoadingTipsView = null;
            mInfinite = false;
        }
    }

    public static void showMessageToast(final Context context, final int showTime, final boolean isDoubleKillAd) {
        // Finite animation, so no failure toast at timeout.
        showMessageToast(context, showTime, isDoubleKillAd, false);
    }

	private static void showMessageInUI(final Context context, int showTime, boolean isDoubleKillAd, boolean isInfinite) {
		Configuration configuration = context.getResources().getConfiguration();
		boolean isPortrait = true;
		if (configuration != null) {
		    int ori = configuration.orientation; //获取屏幕方向
		    if (ori == Configuration.ORIENTATION_LANDSCAPE) {
		        isPortrait = false;
		    } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
		        isPortrait = true;
		    }
		}
		// Only one tip is shown at a time; a request while one is visible is dropped, and the
		// visible tip keeps its mode.
		if (mLoadingTipsView != null) {
			return;
		}

		// Set before constructing the view because its constructor starts the animation and reads
		// this flag.
		mInfinite = isInfinite;
		mLoadingTipsView = new ADLoadingTipsView(context);
		final ADLoadingTipsView view = mLoadingTipsView;

		if (isDoubleKillAd) {
			// Replaces the layout's default message with the message_tag_luck_skip_ad string.
			mLoadingTipsView.setMsgText(context.getResources().getText(R.string.message_tag_luck_skip_ad).toString());
		}

		// On the toast path showTime goes to Toast.setDuration, so it must be LENGTH_SHORT or
		// LENGTH_LONG; on the overlay path below it is a delay in milliseconds.
		if (PhoneModelUtils.isWindowAlterCloseByMIUIV5(context)) {
			Toast doubleToast = new Toast(context);
			doubleToast.setDuration(showTime);
			if (isPortrait) {
				doubleToast.setGravity(Gravity.CENTER, 0, 0);
			} else {
				doubleToast.setGravity(Gravity.CENTER, 0, 0);
			}
			doubleToast.setView(mLoadingTipsView);
			doubleToast.show();
			// Cleared when the toast is gone (2 s short, 3.5 s long), so a later tip can be shown.
			new Handler(context.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mLoadingTipsView == view) {
						mLoadingTipsView = null;
						mInfinite = false;
					}
				}
			}, showTime == Toast.LENGTH_LONG ? 3500 : 2000);
        } else {
            mLoadingTipsView.setBackgroundResource(R.drawable.message_tag_tips_bg);
            final WindowManager.LayoutParams wmParams = getLayoutParams(context);
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			try {
				wm.addView(mLoadingTipsView, wmParams);
            } catch(Exception err) {
                // Never attached, so the delayed removal would never run.
                mLoadingTipsView = null;
                mInfinite = false;
                return;
            }

            // Posted only after a successful add, and runs on the view's handler after showTime
            // ms.
            mLoadingTipsView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The view may already have been removed by removeMessageToast before the
                        // delay ends, and a later tip may have taken its place.
                        if (mLoadingTipsView != view) {
                            return;
                        }
                        wm.removeView(mLoadingTipsView);
                        // 无限等待模式下到时仍未关闭，提示失败
                        if (mInfinite) {
                            Toast.makeText(context, R.string.message_tag_failed, Toast.LENGTH_LONG).show();
                            mInfinite = false;
                        }
                        // Cleared after removeView, so if removeView throws, the tip stays marked
                        // as shown and blocks new tips until removeMessageToast runs.
                        mLoadingTipsView = null;
                    } catch (Exception e) {
                    }
                }
            }, showTime);
		}
	}

	public static void showMessageToast(final Context context, final int showTime, final boolean isDoubleKillAd, final boolean isInfinite) {
		if(context == null) return;
		// Hops to the main looper so callers on any thread can ask for a tip, while the view work
		// runs on the UI thread.
		new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				showMessageInUI(context, showTime, isDoubleKillAd, isInfinite);
			}
		});
	}

	public static WindowManager.LayoutParams getLayoutParams(
			Context context) {
		final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

		wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.dimAmount = 0f;
		// Wrap-content size and center gravity place the tip mid-screen, and FLAG_NOT_FOCUSABLE
		// keeps key focus with the window underneath.
		wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.packageName = context.getPackageName();

		wmParams.gravity = Gravity.CENTER;

		return wmParams;
	}
}

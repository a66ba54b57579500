/*
 * Shows a tappable icon at the bottom-left of the activity's content view. show creates a token
 * and downloads or reuses a cached image on the background thread, decodes it there, and then adds
 * the view on the UI thread only if its token is still sCurrent. hide and each newer show replace
 * sCurrent, so a download that finishes late is dropped instead of adding a stale icon. Views are
 * found again by TAG_ICON, and each add first removes the previous icon.
 */
package com.telvevio.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvevio.internalpush.utils.CommonUtil;
import com.telvevio.internalpush.utils.imgutil.ImagePathUtil;

import java.io.File;

/**
 * A floating (GIF) icon over the game that opens a URL: downloaded once, animated where Android
 * decodes animations (API 28), else its first frame.
 */
public class GifIconUtil {
    private static final String TAG_ICON = "telvevio_gif_icon";
    /** The icon last asked for; hiding or a newer icon drops a download still running. */
    private static Object sCurrent;

    public static void show(final Activity activity, final int leftMargin, final int bottomMargin, final int width, final int height,
                            final String iconUrl, final String toUrl) {
        // A fresh object per call, so only the most recent show can match sCurrent when its
        // download ends.
        final Object token = new Object();
        sCurrent = token;
        BackgroundThread.post(new Runnable() {
            public void run() {
                // The cache path is derived from iconUrl, so an icon already on disk skips the
                // download.
                File file = new File(ImagePathUtil.getImgLocalPath(activity, "gif_icon", iconUrl));
                // Short-circuit: an existing file is decoded right away; a failed download leaves
                // the drawable null.
                final Drawable drawable = file.exists() || CommonUtil.download(iconUrl, file) ? decode(activity, file) : null;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (sCurrent != token) {
                            return;
                        }
                        // Removing first lets a newer icon replace the old one instead of stacking
                        // on it.
                        remove(activity);
                        if (drawable == null) {
                            LogUtil.d("internal_push", "GifIconUtil no icon " + iconUrl);
                            return;
                        }
                        ImageView icon = new ImageView(activity);
                        icon.setId(android.R.id.icon);
                        icon.setTag(TAG_ICON);
                        icon.setImageDrawable(drawable);
                        // An animated drawable stays on its first frame until started.
                        if (drawable instanceof AnimatedImageDrawable) {
                            ((AnimatedImageDrawable) drawable).start();
                        }
                        icon.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                try {
                                    // A URL no app can open is logged and the tap is ignored.
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(toUrl)));
                                } catch (ActivityNotFoundException e) {
                                    LogUtil.d("internal_push", "GifIconUtil no activity for " + toUrl);
                                }
                            }
                        });
                        // -2 is WRAP_CONTENT, so width or height 0 or less takes the image's own
                        // size; e.g. width 0, height 120 gives the natural width and 120 px
                        // height.
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width > 0 ? width : -2, height > 0 ? height : -2, Gravity.START | Gravity.BOTTOM);
                        // Margins are pixels measured from the start and bottom edges of the
                        // content view.
                        lp.leftMargin = leftMargin;
                        lp.bottomMargin = bottomMargin;
                        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(icon, lp);
                    }
                });
            }
        });
    }

    public static void hide(final Activity activity) {
        // Cleared before removal, so a download still running for the last show will not attach
        // its icon afterwards.
        sCurrent = null;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                remove(activity);
            }
        });
    }

    private static void remove(Activity activity) {
        // Searched from the decor view by tag, since the icon's reference is not stored.
        View icon = activity.getWindow().getDecorView().findViewWithTag(TAG_ICON);
        if (icon != null) {
            ((ViewGroup) icon.getParent()).removeView(icon);
        }
    }

    private static Drawable decode(Activity activity, File file) {
        // From API 28, ImageDecoder gives an AnimatedImageDrawable for an animated file; if
        // decoding throws, BitmapFactory below still gives the first frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                return ImageDecoder.decodeDrawable(ImageDecoder.createSource(file));
            } catch (Exception e) {
                LogUtil.d("internal_push", "GifIconUtil not decoded as animation " + e);
            }
        }
        android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        // null when the file is not a decodable image, which show treats as no icon.
        return bitmap == null ? null : new BitmapDrawable(activity.getResources(), bitmap);
    }
}

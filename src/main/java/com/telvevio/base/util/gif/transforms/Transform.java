/*
 * Callback pair for drawing frames: it is told when the drawing bounds change, then asked to paint
 * each frame bitmap onto a canvas with a paint.
 */
package com.telvevio.base.util.gif.transforms;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface Transform {
    void onBoundsChange(final Rect bounds);

    void onDraw(final Canvas canvas, final Paint paint, final Bitmap frameBitmap);
}

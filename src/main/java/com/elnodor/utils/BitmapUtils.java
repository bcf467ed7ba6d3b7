/*
 * Makes rounded-corner copies of bitmaps by masking the source with a rounded rectangle.
 */
package com.elnodor.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class BitmapUtils {

    /**
     * A copy of the bitmap with its corners rounded to the radius roundPx (in pixels).
     */
    public static Bitmap setRoundedCorner(Bitmap bitmap, float roundPx) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The anti-aliased rounded rectangle, drawn on the transparent ARGB_8888 output, becomes
        // the mask.
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), roundPx, roundPx, paint);
        // SRC_IN keeps source pixels only where the mask has alpha, so the corners outside the
        // rectangle stay transparent while the source bitmap is left unchanged.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}

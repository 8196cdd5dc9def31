package com.dradelio.ist.visitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Crops bitmaps into the circle of a frame drawable.
 */
public class BitmapVisitor
{
    /**
     * Returns a new bitmap of the frame's size holding src, centre-cropped into a circle. src is
     * left as it is; callers recycle it.
     */
    public static Bitmap createRoundedBitmap(Context context, Bitmap src, int frameResId)
    {
        final Drawable frame = context.getResources().getDrawable(frameResId);
        final int side = Math.min(src.getWidth(), src.getHeight());
        final int w = frame.getIntrinsicWidth() > 0 ? frame.getIntrinsicWidth() : side;
        final int h = frame.getIntrinsicHeight() > 0 ? frame.getIntrinsicHeight() : side;

        final Bitmap dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(dst);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        final int left = (src.getWidth() - side) / 2;
        final int top = (src.getHeight() - side) / 2;
        canvas.drawBitmap(src, new Rect(left, top, left + side, top + side), new Rect(0, 0, w, h), paint);
        return dst;
    }
}

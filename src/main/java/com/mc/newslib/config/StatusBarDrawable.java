package com.mc.newslib.config;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.mc.newslib.util.SystemUtils;

/**
 * Background of BaseActivity's root: paints the status bar color over the status bar's height at
 * the top and leaves the rest clear.
 */
public class StatusBarDrawable extends Drawable {
    private final Paint paint = new Paint();
    private final int statusBarHeight;

    public StatusBarDrawable(Activity activity, int color) {
        paint.setColor(color);
        statusBarHeight = SystemUtils.getStateBarHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(0, 0, getBounds().width(), statusBarHeight, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

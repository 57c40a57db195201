/*
 * Converts dp to pixels with the system density, rounding to nearest: 10.3dp at density 2 gives
 * 20.6 + 0.5, truncated to 21.
 */
package com.mc.newslib.util;

import android.content.res.Resources;

public class SizeUtil {
    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

/*
 * Reads the context's display metrics to give the screen width in pixels and to turn dp into
 * pixels, rounded to nearest: 10 dp at density 2.75 gives 28.
 */
package com.android.inputmethod.latin.utils;

import android.content.Context;

public class ApplicationUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

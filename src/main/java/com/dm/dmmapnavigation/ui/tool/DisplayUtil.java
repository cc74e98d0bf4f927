/*
 * Converts sp and dp sizes to whole pixels with the display's scaled density or density, rounding
 * by adding 0.5 before truncating.
 */
package com.dm.dmmapnavigation.ui.tool;

import android.content.Context;

/**
 * <b>Description:</b><br>
 *      尺寸单位转换工具
 */
public class DisplayUtil {

    /**
     * sp 转换为 px
     */
    public static int sp2px(Context context, float spValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scaledDensity + 0.5f);
    }

    /**
     * dp 转换为 px
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // E.g. 10 dp at density 1.5 gives 15.0 + 0.5 = 15.5, truncated to 15; 11 dp gives 16.5 +
        // 0.5 = 17.0, so 17.
        return (int) (dpValue * density + 0.5f);
    }
}

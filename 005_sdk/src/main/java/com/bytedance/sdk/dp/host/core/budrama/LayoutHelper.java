/*
 * Static helpers that size grid cells: equal column widths after the gaps between columns, and a
 * height from a width-to-height ratio.
 */
package com.bytedance.sdk.dp.host.core.budrama;

import android.view.ViewGroup;

import com.bytedance.sdk.dp.utils.ScreenUtils;

public class LayoutHelper {

    /**
     * 按列数、间距和宽高比设置条目的布局参数
     */
    public static ViewGroup.LayoutParams applyLayoutParams(ViewGroup.LayoutParams layoutParams, int maxWidth, int itemSpaceDp, int numColumns, float ratio) {
        // Null params or a non-positive width leave the params unchanged.
        if (layoutParams == null || maxWidth <= 0) return layoutParams;
        layoutParams.width = numColumns == 0 ? maxWidth : calcItemWidth(maxWidth, itemSpaceDp, numColumns);
        layoutParams.height = ratio == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : calcHeightByRatio(layoutParams.width, ratio);
        return layoutParams;
    }

    public static int calcItemWidth(int maxWidth, int itemSpaceDp, int numColumns) {
        // For example, 1080 px, 2 columns and a 30 px gap give (1080 - 30) / 2 = 525 px;
        // numColumns 0 would divide by zero.
        return (maxWidth - (numColumns - 1) * ScreenUtils.dp2px(itemSpaceDp)) / numColumns;
    }

    public static int calcHeightByRatio(int width, float ratio) {
        return (int) (width / ratio);
    }
}

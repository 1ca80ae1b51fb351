/*
 * Returns the default display's size in pixels as a Point, with x as the width and y as the
 * height.
 */
package com.eldevex.jdsdk.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 获取屏幕宽高类
 *
 */
public class ScreenUtils {

    /**
     * 获取屏幕宽高
     *
     * @param context
     * @return
     */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics reports the area available to the app, so the result can be smaller than the
        // physical panel when system bars are excluded.
        wm.getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;
        Point point = new Point(mScreenWidth, mScreenHeight);
        return point;
    }
}

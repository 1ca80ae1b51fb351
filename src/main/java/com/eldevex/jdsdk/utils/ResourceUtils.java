package com.eldevex.jdsdk.utils;

import android.content.Context;

public class ResourceUtils {

    /**
     * 根据资源名称获取LayoutId
     * @param context
     * @param resName
     * @return
     */
    public static int getLayoutId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "layout", context.getPackageName());
    }

    /**
     * 根据资源名称获取drawableId
     * @param context
     * @param resName
     * @return
     */
    public static int getDrawableId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }

    /**
     * 根据资源名称获取style
     * @param context
     * @param resName
     * @return
     */
    public static int getStyleId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "style", context.getPackageName());
    }

    /**
     * 根据资源名称获取view id
     * @param context
     * @param resName
     * @return
     */
    public static int getViewId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "id", context.getPackageName());
    }
}

/*
 * Holds status bar settings as a plain mutable bean: a color that starts transparent, a
 * fit-system-windows flag that starts true, and the root view they apply to, which stays null
 * until it is set. It has no logic of its own.
 */
package com.mc.newslib.config;

import android.graphics.Color;
import android.view.View;

public class StatusBarConfig {
    /**
     *  状态栏颜色
     */
    private int statusBarColor = Color.TRANSPARENT;
    /**
     * 是否设置预留系统窗口
     */
    private boolean fitsSystemWindows = true;
    /**
     * 所在的布局
     */
    private View rootView;


    public int getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public boolean isFitsSystemWindows() {
        return fitsSystemWindows;
    }

    public void setFitsSystemWindows(boolean fitsSystemWindows) {
        this.fitsSystemWindows = fitsSystemWindows;
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }
}

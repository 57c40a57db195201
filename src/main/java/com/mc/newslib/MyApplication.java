/*
 * Application subclass that passes itself to Utils.init when the app process starts.
 */
package com.mc.newslib;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }

}

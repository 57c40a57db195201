/*
 * Static helpers that inspect build properties to recognise devices and ROMs, switch status-bar
 * icons between light and dark, and query display and package information. The ROM version, one
 * brand-check result and the app version name are cached in static fields after their first
 * successful read. Status-bar darkening starts at setStatusBarDarkMode, which picks a reflection
 * path or the standard API 23 flag. Reflection failures are swallowed and leave the window
 * unchanged.
 */
package com.mc.newslib.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SystemUtils {

    private SystemUtils() {
    }

    /**
     * Cache for getVersionName: null means not yet looked up, and a failed lookup stores an empty
     * string so the package manager is queried only once.
     */
    private static String packageVersionName;

    public static boolean isZTE() {
        try {
            // Case-insensitive substring match on the brand; any exception, such as a null brand
            // field, yields false.
            return Build.BRAND.toLowerCase().contains("zte");
        } catch (Exception ignore) {
            return false;
        }
    }

    public static boolean isGalaxyS2() {
        try {
            // Lowercasing first makes the three model-code matches case-insensitive, and a null
            // model throws and returns false.
            String model = Build.MODEL.toLowerCase();
            return model.contains("gt-i9100") ||
                    model.contains("gt-i9108") ||
                    model.contains("gt-i9103");
        } catch (Exception ignore) {
            return false;
        }
    }

    public static boolean isNexusS() {
        try {
            String model = Build.MODEL.toLowerCase();
            return model.contains("nexus s");
        } catch (Exception ignore) {
            return false;
        }
    }

    public static boolean isKindleFire() {
        try {
            String model = Build.MODEL.toLowerCase();
            return model.contains("kindle fire");
        } catch (Exception ignore) {
            return false;
        }
    }

    public static boolean isMIUI() {
        String version = getMIUIVersion();
        // True only for a non-blank version containing V in either case: "V12" passes, while "12"
        // or null fails.
        return isNotEmpty(version) && version.toUpperCase().contains("V");
    }

    /**
     * Tri-state cache for the brand check below: null until first evaluated, after which the
     * stored answer is returned for the rest of the process.
     */
    private static Boolean isHuaWei = null;

    public static boolean isHuaWei() {
        if (isHuaWei != null) {
            return isHuaWei;
        }
        // Cheapest signals come first, the board prefix and then the fingerprint; either match
        // caches true without spawning a process.
        if (Build.BOARD.toUpperCase().startsWith("HUAWEI")) {
            return isHuaWei = true;
        }
        if (Build.FINGERPRINT.toLowerCase().contains("huawei")) {
            return isHuaWei = true;
        }
        BufferedReader bufr = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop ro.build.version.emui");
            bufr = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // An unset property gives a null line whose toLowerCase throws. The Throwable catch
            // turns that, and any exec failure, into a cached false.
            isHuaWei = bufr.readLine().toLowerCase().contains("emotionui");
        } catch (Throwable e) {
            isHuaWei = false;
        } finally {
            if (bufr != null) {
                try {
                    bufr.close();
                } catch (Exception ignored) {
                }
            }
        }
        return isHuaWei;
    }

    public static boolean isFlyme() {
        try {
            String str = Build.FINGERPRINT.toLowerCase();
            return str.contains("flyme");
        } catch (Exception ignored) {
            return false;
        }
    }

    public static void setFlymeStatusBarLightMode(boolean dark, Activity activity) {

        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both members are hidden fields of WindowManager.LayoutParams looked up by
                // reflection; where they are absent, getDeclaredField throws and the empty catch
                // leaves the window untouched.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static, so it is read with a null receiver, while the flag
                // word comes from this window's attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Sets or clears only that bit and keeps the others, then setAttributes pushes the
                // changed params back to the window.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
            } catch (Exception ignored) {
            }
        }

    }

    public static void setStatusBarDarkMode(boolean dark, Activity activity) {
        // A non-blank ROM version sends the version string to the reflection path; a blank or null
        // one uses the standard flag, which needs API 23.
        String rom = getMIUIVersion();
        if (isNotEmpty(rom)) {
            setAllMIUIStatusBarDarkMode(dark, rom, activity);
        } else {
            googleStatusBarDarkMode(dark, activity);
        }
    }


    private static boolean isEmpty(String str) {
        // Whitespace-only counts as empty, so a property line of spaces is treated like a missing
        // one.
        return str == null || str.trim().length() == 0;
    }

    private static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static void setAllMIUIStatusBarDarkMode(boolean dark, String MIUIVersion, Activity activity) {
        // Versions up to 8, including the fallback 5, use the extra-flags reflection; 9 and above
        // prefer the standard flag.
        if (miuiV(MIUIVersion) <= 8) {
            setMIUIStatusBarDarkMode(dark, activity);
        } else {
            setMIUI9StatusBarDarkMode(dark, activity);
        }
    }

    private static int miuiV(String version) {
        try {
            if ("V6".equals(version)) {
                return 6;
            }
            if ("V7".equals(version)) {
                return 7;
            }
            if ("V8".equals(version)) {
                return 8;
            }

            if ("V9".equals(version)) {
                return 9;
            }
            if ("V10".equals(version)) {
                return 10;
            }
            // Anything besides V6 to V10 is uppercased, stripped of every V and parsed, so "v12"
            // becomes 12; null, empty or non-numeric input throws and falls through to 5.
            return Integer.parseInt(version.toUpperCase().replace("V", ""));
        } catch (Throwable ignored) {
        }
        return 5;
    }

    public static void setMIUIStatusBarDarkMode(boolean darkMode, Activity activity) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag;
            // The flag constant comes from a hidden layout-params class; if that class, its field
            // or setExtraFlags is absent, the exception is swallowed and nothing changes.
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The flag is always the second argument, and the first is the flag to turn dark icons
            // on or 0 to turn them off.
            extraFlagField.invoke(activity.getWindow(), darkMode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception ignore) {
        }
    }

    public static void setMIUI9StatusBarDarkMode(boolean dark, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            googleSdk23StatusBarDarkMode(dark, activity);
        } else {
            // Below API 23 there is no standard flag, so this falls back to reflection.
            setMIUIStatusBarDarkMode(dark, activity);
        }
    }

    public static void googleStatusBarDarkMode(boolean darkMode, Activity activity) {
        // Below API 23 this call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            googleSdk23StatusBarDarkMode(darkMode, activity);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void googleSdk23StatusBarDarkMode(boolean darkMode, Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Here dark means dark icons: the light-status-bar flag is OR-ed in or masked out, and
        // every other system UI visibility bit is kept.
        if (darkMode) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
        }
    }

    /**
     * Stays null until a read returns a line.
     */
    private static String MIUIVersion = null;

    public static String getMIUIVersion() {
        BufferedReader bufReader = null;
        try {
            // The command runs only while the cache is null. An unset property makes readLine
            // return null, so the next call spawns getprop again, and an IOException also leaves
            // null.
            if (MIUIVersion == null) {
                Process process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
                bufReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                MIUIVersion = bufReader.readLine();
            }
        } catch (IOException e) {

        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception ignore) {
                }
            }
        }
        return MIUIVersion;
    }

    public static String getNonNullModel() {
        // Never returns null: a null or empty model becomes an empty string.
        return TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL;
    }

    public static int getStateBarHeight() {
        // Looks up the platform's own status-bar height dimension by name through system
        // Resources, so no Context is needed; the result is in pixels.
        int statusBarHeightId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        return Resources.getSystem().getDimensionPixelSize(statusBarHeightId);
    }

    public static boolean hasSoftKeys(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Soft keys are inferred from the absence of a permanent menu key; before API 14 the
            // answer is always false.
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        } else {
            return false;
        }
    }

    /**
     * Only checks that an su binary exists at one of three fixed paths.
     */
    public static boolean isRooted() {
        String binPath = "/system/bin/su";
        String xBinPath = "/system/xbin/su";
        String dataBinPath = "/data/bin/su";
        boolean rooted = false;
        if (new File(binPath).exists()) {
            rooted = true;
        } else if (new File(xBinPath).exists()) {
            rooted = true;
        } else if (new File(dataBinPath).exists()) {
            rooted = true;
        }
        return rooted;
    }

    public static String getSystemDisplayId() {
        return TextUtils.isEmpty(Build.DISPLAY) ? "" : Build.DISPLAY;

    }

    public static String getSystemId() {
        // Returned as is, without the null-to-empty handling of the neighbouring getters.
        return Build.ID;
    }


    /**
     * @return {@code "MX-4 pro"}
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * @return {@code "Meizu"}
     */
    public static String getBrand() {
        return TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND;
    }

    /**
     * 获取屏幕的DPI
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.DONUT)
    public static int getMetricsSize(WindowManager windowManager) {
        if (windowManager == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.densityDpi;
    }

    /**
     * 获取分辨率:ldpi---mdpi---hdpi---xdpi
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.DONUT)
    public static String getDpi(WindowManager windowManager) {
        if (windowManager == null) {
            return "";
        }
        // Only exact bucket densities get their names; any other value, such as 480 or an
        // in-between 213, falls through to "xxhdpi".
        switch (getMetricsSize(windowManager)) {
            case DisplayMetrics.DENSITY_LOW:
                return "ldpi";
            case DisplayMetrics.DENSITY_MEDIUM:
                return "mdpi";
            case DisplayMetrics.DENSITY_HIGH:
                return "hdpi";
            case DisplayMetrics.DENSITY_XHIGH:
                return "xhdpi";
            default:
                return "xxhdpi";
        }
    }

    /**
     * 全透状态栏
     */
    public static void removeStatusBarTrans(Window window) {
        // Adds the layout-fullscreen flag to the existing bits, so content extends under the
        // status bar without dropping other flags.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | window.getDecorView().getSystemUiVisibility());
        // From API 21, drawing the bar background in transparent replaces the translucent-status
        // overlay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 获取版本名字
     */
    public static String getVersionName(Context context) {
        // The first call's result is kept for the process, so later calls ignore their context.
        if (packageVersionName == null) {
            PackageInfo packageInfo = getPackageInfo(context, context.getPackageName(), 0);
            if (packageInfo != null) {
                packageVersionName = packageInfo.versionName;
            } else {
                packageVersionName = "";
            }
        }
        return packageVersionName;
    }

    /**
     * 获取相关包的信息
     *
     * @param packageName 包名
     */
    public static PackageInfo getPackageInfo(Context context, String packageName, int flag) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Returns null when the package is not found or the manager throws a runtime
            // exception, so callers must check for null, as getVersionName does.
            packageInfo = packageManager.getPackageInfo(packageName, flag);
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
        }
        return packageInfo;
    }
}

package com.mc.newslib.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.mc.newslib.R;
import com.mc.newslib.config.StatusBarConfig;
import com.mc.newslib.config.StatusBarDrawable;
import com.mc.newslib.util.SystemUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Base activity that wraps every layout in a vertical LinearLayout whose background paints the
 * status bar color.
 */
public class BaseActivity extends AppCompatActivity {

  private StatusBarConfig statusBarConfig;

  @Override
  public void setContentView(int layoutResID) {
    // Layout-id calls are routed here, so every subclass gets the status bar root.
    setContentViewReal(layoutResID, null);
  }


  /**
   * Set the Activity view
   *
   * @param layoutResID layout used when no view is given
   * @param view        view to show, or null
   */
  private void setContentViewReal(int layoutResID, View view) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // The window flags are changed in getStatusBarThemeConfig, so this must happen before
      // super.setContentView.
      this.statusBarConfig = getStatusBarThemeConfig();
      LinearLayout root = getKitkatContentView(
          this.statusBarConfig.getStatusBarColor());
      this.statusBarConfig.setRootView(root);
      // Fits-system-windows is applied to the wrapper root, not to the inflated layout.
      root.setFitsSystemWindows(this.statusBarConfig.isFitsSystemWindows());
      if (view != null) {
        root.addView(view, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT));
      } else {
        // Attaching to root makes the layout take LinearLayout params and become the root's child.
        getLayoutInflater().inflate(layoutResID, root, true);
      }
      super.setContentView(root);

      if (isWindowFullScreen()) {
        // A full screen window shows no status bar, so the painted status bar background is
        // dropped.
        root.setBackgroundDrawable(null);
      }

    } else {
      if (view != null) {
        super.setContentView(view);
      } else {
        super.setContentView(layoutResID);
      }
    }
  }

  /**
   * Create an exclusive status bar area for the Kitkat version
   *
   * @param statusBarColor color of the status bar area
   * @return the root layout
   */
  private LinearLayout getKitkatContentView(int statusBarColor) {
    LinearLayout root = new LinearLayout(getApplicationContext());
    root.setOrientation(LinearLayout.VERTICAL);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      root.setBackground(new StatusBarDrawable(this, statusBarColor));
    } else {
      root.setBackgroundDrawable(new StatusBarDrawable(this, statusBarColor));

    }
    return root;
  }

  /**
   * Obtain the status bar configuration from the resources
   *
   * @return the status bar configuration
   */
  private StatusBarConfig getStatusBarThemeConfig() {
    StatusBarConfig config = new StatusBarConfig();
    try {
      config.setStatusBarColor(getStatusBarColor());
      config.setFitsSystemWindows(isFitsSystemWindow());

      // Translucent status is added first. removeStatusBarTrans then clears it again on Lollipop
      // and newer unless the window is full screen.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        getWindow()
            .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      }
      int mark = getStatusBarMarkModel();
      if (!isWindowFullScreen()) {
        removeStatusBarTrans(getWindow());
      }
      // With -1 the text color is left alone. 1 selects dark mode, and any other value selects
      // light mode.
      if (mark != -1) {
        SystemUtils.setStatusBarDarkMode(mark == 1, this);
      }
    } catch (Exception ignored) {

    }
    return config;
  }

  /**
   * Set whether to occupy the status bar
   *
   * @return R.bool.fits_system_windows
   */
  protected boolean isFitsSystemWindow() {
    return getResources().getBoolean(R.bool.fits_system_windows);
  }

  /**
   * Set status bar background color
   *
   * @return R.color.status_bar_color
   */
  protected int getStatusBarColor() {
    return getResources().getColor(R.color.status_bar_color);
  }

  /**
   * Check whether the full screen
   *
   * @return true if the window is full screen
   */
  private boolean isWindowFullScreen() {
    // True only when FLAG_FULLSCREEN is set on this window's attributes.
    int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    return (lp.flags & flag) != 0;
  }

  /**
   * Set the status bar word color
   *
   * @return -1: leave unchanged, 1: dark mode, other values: light mode
   */
  protected int getStatusBarMarkModel() {
    return getResources().getInteger(R.integer.core__status_bar_mode);
  }

  /**
   * Cancel transparent status bar
   *
   * @param window the window to change
   */
  private void removeStatusBarTrans(Window window) {
    // Layout-fullscreen lets content draw under the status bar. The root's background then fills
    // that area.
    window.getDecorView()
        .setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      // A fully transparent bar lets the root's painted color show through.
      window.setStatusBarColor(Color.TRANSPARENT);
    }
  }


  private static String MIUIVersion;

  /**
   * 设置状态栏的文字颜色及图标，
   *
   * @param dark     是否为黑色
   * @param activity
   */
  public void setStatusBarDarkMode(boolean dark, Activity activity) {
    String version = getMIUIVersion();
    if (version != null && version.trim().length() != 0) {
      SystemUtils.googleStatusBarDarkMode(dark, activity);
    } else {
      SystemUtils.setAllMIUIStatusBarDarkMode(dark, version, activity);
    }
  }

  /**
   * 获取小米系统版本
   *
   * @return MIUI version name, or null
   */
  private String getMIUIVersion() {
    // The result is cached only when non-null, so a command that prints nothing or fails is run
    // again on the next call.
    if (MIUIVersion == null) {
      BufferedReader bufferedReader = null;
      try {
        Process p = Runtime.getRuntime()
            .exec("getprop ro.miui.ui.version.name");
        bufferedReader = new BufferedReader(
            new InputStreamReader(p.getInputStream()), 1024);
        MIUIVersion = bufferedReader.readLine();
      } catch (IOException e) {
        // ignore
      } finally {
        if (bufferedReader != null) {
          try {
            bufferedReader.close();
          } catch (Exception e) {
          }
        }
      }
    }

    return MIUIVersion;
  }

}

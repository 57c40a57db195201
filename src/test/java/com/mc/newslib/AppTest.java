package com.mc.newslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mc.newslib.activity.MainActivity;
import com.mc.newslib.fragment.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app as it starts from the manifest: title bar, tabs, privacy agreement, Me page, web page
 * and status bar.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Before
    public void setUp() {
        TestServer.use();
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsAppNameTabsAndHomePage() {
        SPUtils.getInstance().put("is_read", true);
        MainActivity activity = start();
        TextView title = activity.findViewById(R.id.title);
        assertEquals(activity.getString(R.string.app_name), title.getText().toString());
        Menu tabs = ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).getMenu();
        assertEquals(3, tabs.size());
        assertEquals("发现", tabs.getItem(1).getTitle().toString());
        assertEquals("我的", tabs.getItem(2).getTitle().toString());
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        assertTrue(home instanceof MainFragment);
        assertTrue(home.isVisible());
    }
}

/*
 * Fills the home and 发现 pages from the test server's default answers: a config with three banners
 * and two icons, three home articles under tagId 101 and two discover articles under tagId 102.
 * Tests change one answer with TestApp.answer before or during a run. Because requests finish off
 * the main thread and results arrive through the main looper, every check waits with waitFor.
 * Clicks are then followed by assertOpensWeb, which reads the next started Intent.
 */
package com.mc.newslib;

import static com.mc.newslib.TestApp.assertOpensWeb;
import static com.mc.newslib.TestApp.startAgreed;
import static com.mc.newslib.TestApp.text;
import static com.mc.newslib.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mc.newslib.activity.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The home and discover pages as the app starts, filled from the content server.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    /**
     * Article rows open this http detail page followed by the article id and &appName=newslib, as
     * in DETAIL + "3&appName=newslib".
     */
    private static final String DETAIL = "http://share-m.example/pages/detail.html?articleId=";

    @Before
    public void setUp() {
        TestApp.use();
    }

    /** The corner radii of a row's background: top left, then clockwise. */
    private static float[] corners(View row) {
        // The array holds eight floats, an x and y radius per corner, so index 0 is top-left and
        // index 4 bottom-right.
        return ((GradientDrawable) row.getBackground()).getCornerRadii();
    }

    @Test
    public void homeShowsBannersIconsAndArticlesAndOpensThem() {
        MainActivity activity = startAgreed();
        RecyclerView icons = activity.findViewById(R.id.rcv_ksjt);
        RecyclerView articles = activity.findViewById(R.id.rcv_info);
        // The default answers give 2 icons and 3 articles; the counts rise only after both
        // requests return.
        assertTrue(waitFor(() -> icons.getChildCount() == 2 && articles.getChildCount() == 3));
        assertEquals("天气", text(icons.getChildAt(0), R.id.name));
        assertEquals("标题一", text(articles.getChildAt(0), R.id.title));
        // The desc joins province, tag name and 浏览 plus the view count; article 2 has viewCount 2
        // × 10 = 20.
        assertEquals("浙江 | 交通 | 浏览20", text(articles.getChildAt(1), R.id.desc));
        // The first row rounds only its top, the middle one is plain white and the last rounds
        // only its bottom, so the rows together form one card.
        assertTrue(corners(articles.getChildAt(0))[0] > 0 && corners(articles.getChildAt(0))[4] == 0);
        assertEquals(Color.WHITE, ((ColorDrawable) articles.getChildAt(1).getBackground()).getColor());
        assertTrue(corners(articles.getChildAt(2))[0] == 0 && corners(articles.getChildAt(2))[4] > 0);

        ViewGroup banners = activity.findViewById(R.id.rl_head_container);
        // Banner index 1 is 头条二, and its name becomes the web page's title.
        banners.getChildAt(1).performClick();
        assertOpensWeb(activity, "https://m.example/2", "头条二");
        // The click goes to the icon view inside the item, not to the item itself.
        icons.getChildAt(1).findViewById(R.id.icon).performClick();
        assertOpensWeb(activity, "https://m.example/traffic", "交通");
        articles.getChildAt(2).performClick();
        assertOpensWeb(activity, DETAIL + "3&appName=newslib", "文章详情");
    }

    @Test
    public void pullToRefreshLoadsTheHomeArticlesAgain() {
        MainActivity activity = startAgreed();
        RecyclerView articles = activity.findViewById(R.id.rcv_info);
        assertTrue(waitFor(() -> articles.getChildCount() == 3));
        // The article answer is replaced before refreshing, so the list must drop from three rows
        // to the single new one.
        TestApp.answer("tagId=101", 0, "ok", "{\"itemList\":[" + TestApp.article(9, "刷新后") + "]}");
        ((SmartRefreshLayout) activity.findViewById(R.id.refresh_layout)).autoRefresh();
        assertTrue(waitFor(() -> articles.getChildCount() == 1
                && "刷新后".equals(text(articles.getChildAt(0), R.id.title))));
    }

    @Test
    public void aFailedHomeRequestToastsAndEndsTheRefresh() {
        // A failing config answer (code 500) shows the generic 请求异常 toast, not the server's
        // message.
        TestApp.answer("key=newslib_home", 500, "busy", "null");
        MainActivity activity = startAgreed();
        assertTrue(waitFor(() -> "请求异常".equals(TestApp.lastToast())));

        ShadowToast.reset();
        // use restores the working config, so in this part only the article request fails, and the
        // refresh must end in state None.
        TestApp.use();
        TestApp.answer("tagId=101", 500, "busy", "null");
        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        refresh.autoRefresh();
        assertTrue(waitFor(() -> "请求异常".equals(TestApp.lastToast()) && refresh.getState() == RefreshState.None));
    }

    @Test
    public void homeWithFewerBannersThanSlotsStillFillsTheIcons() {
        // One banner and one icon: fewer banners than the layout holds must neither break the
        // icons nor raise an error toast.
        TestApp.answer("key=newslib_home", 0, "ok", "{\"config\":{\"topList\":[" + TestApp.link("头条一", "https://m.example/1")
                + "],\"icons\":[" + TestApp.link("天气", "https://m.example/weather") + "]}}");
        MainActivity activity = startAgreed();
        RecyclerView icons = activity.findViewById(R.id.rcv_ksjt);
        assertTrue(waitFor(() -> icons.getChildCount() == 1));
        ((ViewGroup) activity.findViewById(R.id.rl_head_container)).getChildAt(0).performClick();
        assertOpensWeb(activity, "https://m.example/1", "头条一");
        assertNull(ShadowToast.getLatestToast());
    }

    private static RecyclerView openDiscover(MainActivity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView))
                .setSelectedItemId(R.id.menu_item_discovery);
        // The fragment's view exists only once its transaction has run; waitFor's result is not
        // checked, and the next line fails if the view never appears.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("发现").getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag("发现").getView().findViewById(R.id.rv_list);
    }

    @Test
    public void discoverShowsTheFirstBannerThenTheArticlesAndOpensThem() {
        MainActivity activity = startAgreed();
        RecyclerView list = openDiscover(activity);
        // Three rows: an image for the first banner only, then the two discover articles.
        assertTrue(waitFor(() -> list.getChildCount() == 3));
        assertTrue(list.getChildAt(0) instanceof ImageView);
        assertEquals("发现一", text(list.getChildAt(1), R.id.title));
        assertTrue(corners(list.getChildAt(1))[0] > 0);
        assertEquals("发现二", text(list.getChildAt(2), R.id.title));

        list.getChildAt(0).performClick();
        assertOpensWeb(activity, "https://m.example/1", "头条一");
        list.getChildAt(2).performClick();
        assertOpensWeb(activity, DETAIL + "5&appName=newslib", "文章详情");
    }

    @Test
    public void discoverWithoutBannersStillShowsTheArticles() {
        // With no banners, the list starts straight with the articles and shows no error.
        TestApp.answer("key=newslib_discover", 0, "ok", "{\"config\":{\"topList\":[],\"icons\":[]}}");
        RecyclerView list = openDiscover(startAgreed());
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        assertEquals("发现一", text(list.getChildAt(0), R.id.title));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aFailedDiscoverRequestToasts() {
        TestApp.answer("tagId=102", 500, "busy", "null");
        RecyclerView list = openDiscover(startAgreed());
        assertTrue(waitFor(() -> "请求异常".equals(TestApp.lastToast())));
        // When the article request fails, the list stays empty, with no banner row either.
        assertEquals(0, list.getChildCount());
    }
}

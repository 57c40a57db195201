/*
 * Starts MainActivity from the manifest under Robolectric and checks what a user sees. Each test
 * first resets the shared server answers and preferences through TestApp.use. Tests either accept
 * the agreement up front with startAgreed or build the activity themselves to meet the dialog.
 * Because posted work, fragment changes and delayed toasts run only when the main looper is
 * driven, the tests call idle, idleFor or waitFor before asserting.
 */
package com.mc.newslib;

import static com.mc.newslib.TestApp.assertOpensWeb;
import static com.mc.newslib.TestApp.startAgreed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mc.newslib.activity.MainActivity;
import com.mc.newslib.fragment.FindFragment;
import com.mc.newslib.fragment.MainFragment;
import com.mc.newslib.fragment.MeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app as it starts from the manifest: title bar, tabs, privacy agreement, Me page, web page
 * and status bar.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Points the app at the test server, restores the default answers and clears is_read, so the
     * agreement counts as unread unless a test sets it.
     */
    @Before
    public void setUp() {
        TestApp.use();
    }

    /**
     * Runs every task already queued on the main looper, such as a pending fragment transaction.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Selecting by id fires the navigation listener as a tap would; idle then lets the resulting
     * fragment change finish.
     */
    private static void selectTab(MainActivity activity, int tab) {
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(tab);
        idle();
    }

    @Test
    public void startShowsAppNameTabsAndHomePage() {
        MainActivity activity = startAgreed();
        TextView title = activity.findViewById(R.id.title);
        assertEquals(activity.getString(R.string.app_name), title.getText().toString());
        Menu tabs = ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).getMenu();
        // Three tabs: home, then 发现 and 我的; the home item's title is not checked here.
        assertEquals(3, tabs.size());
        assertEquals("发现", tabs.getItem(1).getTitle().toString());
        assertEquals("我的", tabs.getItem(2).getTitle().toString());
        // The home page is already in the container at start, with no tab selected.
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        assertTrue(home instanceof MainFragment);
        assertTrue(home.isVisible());
    }

    @Test
    public void agreementOnFirstStartOpensItsPagesAndAgreeIsRemembered() {
        // Built without startAgreed, so is_read is still false from setUp and the agreement dialog
        // appears.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The cover is the decor view's last child, a white view over the page while the dialog is
        // open.
        View cover = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(Color.WHITE, ((ColorDrawable) cover.getBackground()).getColor());
        String content = ((TextView) dialog.findViewById(R.id.content)).getText().toString();
        assertTrue(content.contains(activity.getString(R.string.app_name)));

        TextView links = dialog.findViewById(R.id.privacy_agreement);
        Spanned text = (Spanned) links.getText();
        // indexOf gives the offset of the link's first character; getSpans at that single offset
        // returns the span covering it, and calling onClick stands in for a tap.
        int privacy = text.toString().indexOf("《隐私政策》");
        text.getSpans(privacy, privacy, ClickableSpan.class)[0].onClick(links);
        // The page titles differ from the link texts: 《用户服务协议》 opens a page titled 用户协议.
        assertOpensWeb(activity, "https://share.example/pages/privacy.html?appName=newslib", "隐私政策");
        int protocol = text.toString().indexOf("《用户服务协议》");
        text.getSpans(protocol, protocol, ClickableSpan.class)[0].onClick(links);
        assertOpensWeb(activity, "https://share.example/pages/protocol.html?appName=newslib", "用户协议");

        dialog.findViewById(R.id.btn_agree).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // indexOfChild returns -1 once the cover has been removed from the decor view.
        assertEquals(-1, decor.indexOfChild(cover));
        assertTrue(SPUtils.getInstance().getBoolean("is_read"));
        // The reset clears the recorded dialogs, so a null result means the second start, with
        // is_read saved, showed none.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void agreementShownWhenTheActivityIsRecreatedStillDeliversTheChoice() {
        // recreate destroys the activity while the dialog is open and builds a new one.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        idle();
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        // Exactly one dialog may still be showing after recreation, and agreeing in it must reach
        // the new activity.
        assertEquals(1, showing.size());
        showing.get(0).findViewById(R.id.btn_agree).performClick();
        idle();
        assertTrue(SPUtils.getInstance().getBoolean("is_read"));
        // One child left means the cover was removed from the new window.
        assertEquals(1, ((ViewGroup) controller.get().getWindow().getDecorView()).getChildCount());
    }

    @Test
    public void disagreeFinishesTheActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No idle is needed: the disagree click finishes the activity at once and saves nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_disagree).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(SPUtils.getInstance().getBoolean("is_read"));
    }

    @Test
    public void tabsChangeTheTitleAndCreateEachFragmentOnce() {
        MainActivity activity = startAgreed();
        TextView title = activity.findViewById(R.id.title);
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Each page's fragment is tagged with its title, the app name for home.
        Fragment home = fragments.findFragmentByTag(activity.getString(R.string.app_name));

        selectTab(activity, R.id.menu_item_discovery);
        Fragment find = fragments.findFragmentByTag("发现");
        assertEquals("发现", title.getText().toString());
        assertTrue(find instanceof FindFragment && find.isVisible());
        // Switching tabs hides the previous fragment rather than removing it.
        assertTrue(home.isHidden());

        selectTab(activity, R.id.menu_item_mine);
        Fragment me = fragments.findFragmentByTag("我的");
        assertEquals("我的", title.getText().toString());
        assertTrue(me instanceof MeFragment && me.isVisible());
        assertTrue(find.isHidden());

        selectTab(activity, R.id.menu_item_home);
        assertEquals(activity.getString(R.string.app_name), title.getText().toString());
        // assertSame proves the home fragment was reused, not built again.
        assertSame(home, fragments.findFragmentByTag(activity.getString(R.string.app_name)));
        assertTrue(home.isVisible());
        assertTrue(me.isHidden());

        selectTab(activity, R.id.menu_item_discovery);
        assertSame(find, fragments.findFragmentByTag("发现"));
        // Three fragments after revisiting 发现: each tab created its page once.
        assertEquals(3, fragments.getFragments().size());
    }

    @Test
    public void meTabShowsTheVersionChecksForUpdatesAndOpensItsPages() {
        // Sets is_read directly instead of calling startAgreed because the controller is needed
        // later to destroy the activity.
        SPUtils.getInstance().put("is_read", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        selectTab(activity, R.id.menu_item_mine);
        View me = activity.getSupportFragmentManager().findFragmentByTag("我的").getView();
        // The version follows the app name with no separator, for example the app name then 1.0.0.
        assertEquals(activity.getString(R.string.app_name) + "1.0.0", TestApp.text(me, R.id.app_info));
        ImageView icon = me.findViewById(R.id.icon);
        // The icon loads asynchronously, so waitFor polls for up to five seconds.
        assertTrue(TestApp.waitFor(() -> icon.getDrawable() != null));

        View checkUpdate = me.findViewById(R.id.check_update);
        assertEquals("检查更新", TestApp.text(checkUpdate, R.id.text));
        Drawable lineIcon = ((ImageView) checkUpdate.findViewById(R.id.icon)).getDrawable();
        assertEquals(activity.getColor(R.color.line_update), ((ColorDrawable) lineIcon).getColor());
        checkUpdate.performClick();
        // The update toast comes between 700 and 800 ms after the click: none at 700, present by
        // 800.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertNull(ShadowToast.getLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("您的应用已是最新版本", ShadowToast.getTextOfLatestToast());

        me.findViewById(R.id.feed_back).performClick();
        assertOpensWeb(activity, "https://share-m.example/pages/feedback.html?appName=newslib", "意见反馈");
        me.findViewById(R.id.user_agreement).performClick();
        assertOpensWeb(activity, "https://share-m.example/pages/protocol.html?appName=newslib", "用户协议");
        me.findViewById(R.id.private_policy).performClick();
        assertOpensWeb(activity, "https://share-m.example/pages/privacy.html?appName=newslib", "隐私政策");

        ShadowToast.reset();
        checkUpdate.performClick();
        // The activity is destroyed before the delay ends, and the toast must still appear by 800
        // ms.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals("您的应用已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Native graphics make draw fill real pixels, so getPixel returns painted colors.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void statusBarRootIsPaintedAndAFullScreenWindowDropsIt() {
        MainActivity activity = startAgreed();
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(root.getFitsSystemWindows());
        int ui = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((ui & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        // In a 40 by 200 bitmap, row 1 lies inside the status bar strip and row 199 lies below it,
        // which must stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(40, 200, Bitmap.Config.ARGB_8888);
        root.getBackground().setBounds(0, 0, 40, 200);
        root.getBackground().draw(new Canvas(bitmap));
        assertEquals(activity.getColor(R.color.status_bar_color), bitmap.getPixel(20, 1));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(20, 199));

        ActivityController<MainActivity> fullScreen = Robolectric.buildActivity(MainActivity.class);
        // The flag is added before setup so that onCreate already sees a full-screen window and
        // leaves the root without a background.
        fullScreen.get().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MainActivity full = fullScreen.setup().get();
        assertNull(((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0).getBackground());
    }
}

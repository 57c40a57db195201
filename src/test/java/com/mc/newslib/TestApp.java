package com.mc.newslib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.mc.newslib.activity.MainActivity;
import com.mc.newslib.activity.WebActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * What the tests share: the content server on this machine, which answers each request whose path
 * holds a given query ("key=K", "tagId=T") with the envelope that HttpResponse reads; the app's
 * start; and the main looper.
 */
final class TestApp {
    static final MockWebServer SERVER = new MockWebServer();
    private static final Map<String, String> ANSWERS = new ConcurrentHashMap<>();

    static {
        SERVER.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                for (Map.Entry<String, String> answer : ANSWERS.entrySet()) {
                    if (request.getPath().contains(answer.getKey())) {
                        return new MockResponse().setBody(answer.getValue());
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        try {
            SERVER.start(InetAddress.getLoopbackAddress(), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Points the app at this server, which then serves a home and a discover page, and forgets the
     * agreement (SPUtils keeps its preferences from one test's application to the next).
     * Called before the app first builds its network client.
     */
    static void use() {
        System.setProperty("newslib.host", SERVER.url("/").toString());
        String config = "{\"config\":{\"topList\":[" + link("头条一", "https://m.example/1") + ","
                + link("头条二", "https://m.example/2") + "," + link("头条三", "https://m.example/3")
                + "],\"icons\":[" + link("天气", "https://m.example/weather") + ","
                + link("交通", "https://m.example/traffic") + "]}}";
        answer("key=newslib_home", 0, "ok", config);
        answer("key=newslib_discover", 0, "ok", config);
        answer("tagId=101", 0, "ok", "{\"itemList\":[" + article(1, "标题一") + "," + article(2, "标题二")
                + "," + article(3, "标题三") + "]}");
        answer("tagId=102", 0, "ok", "{\"itemList\":[" + article(4, "发现一") + "," + article(5, "发现二") + "]}");
        SPUtils.getInstance().clear(true);
    }

    static void answer(String query, int errorCode, String message, String data) {
        ANSWERS.put(query, "{\"errorCode\":" + errorCode + ",\"message\":\"" + message + "\",\"data\":" + data + "}");
    }

    static String link(String name, String actionUrl) {
        return "{\"name\":\"" + name + "\",\"actionUrl\":\"" + actionUrl
                + "\",\"image\":{\"url\":\"" + SERVER.url("/img.png") + "\"}}";
    }

    static String article(int id, String title) {
        return "{\"articleId\":" + id + ",\"title\":\"" + title
                + "\",\"province\":\"浙江\",\"tagName\":\"交通\",\"viewCount\":" + id * 10 + "}";
    }

    /** Starts MainActivity from the manifest, after the privacy agreement was accepted. */
    static MainActivity startAgreed() {
        SPUtils.getInstance().put("is_read", true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The activity that from started next is WebActivity, showing title and loading url. */
    static void assertOpensWeb(Activity from, String url, String title) {
        Intent next = shadowOf(from).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        assertEquals(title, ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** The text of the latest toast, also where ToastUtils shows it in a view of its own. */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        TextView message = view == null ? null : view.findViewById(android.R.id.message);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until done holds, for at most five seconds; returns done's last value. */
    static boolean waitFor(BooleanSupplier done) {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return done.getAsBoolean();
    }
}

/*
 * Checks the network layer's rules by calling ApiDataRepository as the pages do and answering from
 * the test server. Each call gets its own tagId so the default answers never match it, and test()
 * subscribes at once; waitFor then drives the main looper until the observer ends. The checks
 * cover which error codes succeed, fail, stay silent or show a toast, how CustomException maps
 * thrown errors, the app name header and the offline cache.
 */
package com.mc.newslib;

import static com.mc.newslib.TestApp.SERVER;
import static com.mc.newslib.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonParseException;
import com.mc.newslib.base.network.BaseNetWorkManager;
import com.mc.newslib.base.network.exception.ApiException;
import com.mc.newslib.base.network.exception.CustomException;
import com.mc.newslib.repository.ApiDataRepository;
import com.mc.newslib.repository.bean.ArticleData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ConnectException;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The rules of the network layer, through ApiDataRepository as the pages call it.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Before
    public void setUp() {
        TestApp.use();
    }

    /**
     * The answer must be stored before test() subscribes, because subscribing starts the request.
     */
    private static TestObserver<ArticleData> articles(int errorCode, String message, String data) {
        TestApp.answer("tagId=net", errorCode, message, data);
        return ApiDataRepository.getInstance().getArticleListData("net").test();
    }

    private static String titled(String title) {
        return "{\"itemList\":[" + TestApp.article(7, title) + "]}";
    }

    @Test
    public void codes0And200GiveTheDataAndNullDataCompletesEmpty() {
        // Codes 0 and 200 both count as success and deliver the parsed data.
        for (int code : new int[] {0, 200}) {
            TestObserver<ArticleData> ok = articles(code, "ok", titled("成功" + code));
            assertTrue(waitFor(ok::isTerminated));
            ok.assertComplete();
            assertEquals("成功" + code, ok.values().get(0).getItemList().get(0).getTitle());
        }
        // Data null yields completion with no value instead of an error.
        TestObserver<ArticleData> empty = articles(0, "ok", "null");
        assertTrue(waitFor(empty::isTerminated));
        empty.assertComplete().assertNoValues();
    }

    @Test
    public void otherCodesFailWithApiException() {
        // Any other code fails with an ApiException that carries the server's code and message.
        TestObserver<ArticleData> failed = articles(500, "服务繁忙", "null");
        assertTrue(waitFor(failed::isTerminated));
        failed.assertError(e -> e instanceof ApiException && ((ApiException) e).getCode() == 500
                && "服务繁忙".equals(e.getMessage()));
    }

    @Test
    public void code10007GivesNothingAndCodesFrom99990000ToastTheMessage() {
        // Code 10007 neither emits nor terminates; code 99990001 only shows its message as a toast
        // and also never terminates.
        TestObserver<ArticleData> quiet = articles(10007, "ignored", "null");
        TestApp.answer("tagId=toast", 99990001, "请重新登录", "null");
        TestObserver<ArticleData> toasted = ApiDataRepository.getInstance().getArticleListData("toast").test();
        assertTrue(waitFor(() -> "请重新登录".equals(TestApp.lastToast())));
        quiet.assertNotTerminated().assertNoValues();
        toasted.assertNotTerminated().assertNoValues();
    }

    @Test
    public void customExceptionMapsParseNetworkAndOtherErrors() {
        // Parse errors, connection failures and anything else each map to their own code; an
        // unknown error keeps its own message.
        assertEquals(CustomException.PARSE_ERROR, CustomException.handleException(new JsonParseException("json")).getCode());
        assertEquals(CustomException.NETWORK_ERROR, CustomException.handleException(new ConnectException()).getCode());
        ApiException other = CustomException.handleException(new IOException("closed"));
        assertEquals(CustomException.UNKNOWN, other.getCode());
        assertEquals("closed", other.getMessage());
    }

    @Test
    public void theAppNameGoesOutWhileConnectedAndTheCacheAnswersWhileOffline() throws Exception {
        // The client, and with it the cache, outlives each test's app: this test builds a fresh one
        // in its own app's cache, as the app does on first use.
        BaseNetWorkManager manager = BaseNetWorkManager.getInstance();
        manager.initOkHttp();
        manager.initRetrofit();
        manager.initService();
        // takeRequest with a zero timeout returns null once the queue is empty, so this drains
        // older requests and the next take returns this test's request.
        while (SERVER.takeRequest(0, TimeUnit.SECONDS) != null) {
            // drops what earlier tests sent
        }
        TestObserver<ArticleData> online = articles(0, "ok", titled("在线"));
        assertTrue(waitFor(online::isTerminated));
        assertEquals("在线", online.values().get(0).getItemList().get(0).getTitle());
        RecordedRequest request = SERVER.takeRequest(0, TimeUnit.SECONDS);
        assertEquals("newslib", request.getHeader("_appName"));

        // The request count is taken before going offline to prove that no further request reaches
        // the server.
        int requests = SERVER.getRequestCount();
        ConnectivityManager connectivity = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The server now answers 新的, yet the result is still 在线 and the count is unchanged, so the
        // cached response answered.
        TestObserver<ArticleData> offline = articles(0, "ok", titled("新的"));
        assertTrue(waitFor(offline::isTerminated));
        offline.assertNoErrors();
        assertEquals("在线", offline.values().get(0).getItemList().get(0).getTitle());
        assertEquals(requests, SERVER.getRequestCount());
    }
}

package com.mc.newslib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The content server for the tests, on this machine: answers each request whose path holds a
 * given query ("key=K", "tagId=T") with the envelope that HttpResponse reads.
 */
final class TestServer {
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

    /** Points the app at this server; called before the app first builds its network client. */
    static void use() {
        System.setProperty("newslib.host", SERVER.url("/").toString());
    }

    static void answer(String query, int errorCode, String message, String data) {
        ANSWERS.put(query, "{\"errorCode\":" + errorCode + ",\"message\":\"" + message + "\",\"data\":" + data + "}");
    }

    /** Runs the main looper until done holds, for at most five seconds; returns done's last value. */
    static boolean waitFor(BooleanSupplier done) {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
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

/*
 * Lazily created singleton that holds one OkHttpClient, the Retrofit instance built on that
 * client, and the CoreInterface service built from that Retrofit instance. The private constructor
 * calls initOkHttp, initRetrofit and initService in that order, because each step reads the field
 * the step before it set. The client keeps a disk cache and adds an interceptor that changes
 * requests and response headers depending on whether the device is connected.
 */
package com.mc.newslib.base.network;

import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.mc.newslib.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseNetWorkManager {
    private Retrofit retrofit = null;
    private OkHttpClient client = null;
    private CoreInterface coreInterface;
    private  String xAppInfo;
    /**
     * Retrofit needs a base URL ending in "/". CoreInterface paths are resolved relative to it.
     * The system property newslib.host, when set, points the app at another server.
     */
    private String host = System.getProperty("newslib.host", "https://newslib.example/");
    private String sCacheDir;

    /**
     * Holder-class idiom: the instance is built on the first call, and JVM class initialization
     * makes that happen only once across threads.
     */
    public static BaseNetWorkManager getInstance(){
        return NetWorkManagerHolder.manager;
    }

    public CoreInterface getCoreInterface() {
        return coreInterface;
    }

    public String getXAppInfo() {
        return xAppInfo;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public String getxAppInfo() {
        return xAppInfo;
    }

    /**
     * Uses the external cache dir when it exists and external storage is mounted, otherwise the
     * internal cache dir, and stores the choice in sCacheDir.
     */
    public String getCachePath() {
        if (null != Utils.getApp().getExternalCacheDir() &&
                existSDCard()){
            sCacheDir = Utils.getApp().getExternalCacheDir().toString();
        }
        else
            sCacheDir = Utils.getApp().getCacheDir().toString();
        return sCacheDir;
    }

    private boolean	existSDCard() {
        try {
            // An empty state string, or any exception (which is logged), counts as no external
            // storage.
            if (TextUtils.isEmpty(Environment.getExternalStorageState())) {
                return false;
            } else return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return false;
    }

    private BaseNetWorkManager() {
        initOkHttp();
        initRetrofit();
        initService();
    }

    public  void initOkHttp() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            File httpCacheDirectory = new File(getCachePath());
            // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache.
            Cache cache = new Cache(httpCacheDirectory, 50 * 1024 * 1024);
            Interceptor interceptor = chain -> {
                Request request = chain.request();
                // When offline, FORCE_CACHE makes OkHttp answer only from the cache; with no
                // cached entry, the call gets a 504 response instead of going to the network.
                if (!NetworkUtils.isConnected()) {
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                }else{
                    // Online requests carry an _appName header holding the app_name_en string.
                    request = request.newBuilder().
                            addHeader("_appName", Utils.getApp().getString(R.string.app_name_en))
                            .build();

                }
                Response originalResponse = chain.proceed(request);
                Response.Builder responseBuilder =  originalResponse.newBuilder();
                // Connectivity is checked again after the call, so the header chosen follows the
                // state at response time.
                if (NetworkUtils.isConnected()) {
                    // max-age=0 on the response handed back to the caller marks it as not fresh.
                    int maxAge = 0;
                    responseBuilder.header("Cache-Control", "public, max-age=" + maxAge);
                } else {
                    // 60 * 60 * 24 * 28 = 2,419,200 seconds, so responses up to 28 days stale are
                    // allowed.
                    int maxStale = 60 * 60 * 24 * 28;
                    responseBuilder.header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale);
                }
                return responseBuilder.build();
            };
            // addInterceptor registers an application interceptor, which runs once per call, ahead
            // of OkHttp's own cache handling.
            builder.cache(cache).addInterceptor(interceptor);
            builder.connectTimeout(15, TimeUnit.SECONDS);
            builder.readTimeout(20, TimeUnit.SECONDS);
            builder.writeTimeout(20, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);
            client = builder.build();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public  void initRetrofit() {
        // host is the base URL; Gson converts the bodies, and the RxJava2 adapter lets
        // CoreInterface methods return Observable.
        retrofit = new Retrofit.Builder()
                .baseUrl(host)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public  void initService() {
        // Depends on retrofit being set by initRetrofit first.
        coreInterface = retrofit.create(CoreInterface.class);
    }

    public OkHttpClient getClient() {
        return client;
    }

    private static class NetWorkManagerHolder{
       public static final BaseNetWorkManager manager = new BaseNetWorkManager();
    }

}

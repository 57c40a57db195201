/*
 * Process-wide lazy singleton around the network layer's core interface. Each method builds the
 * request Observable, unwraps it through ResponseTransformer.handleResult and applies the shared
 * scheduler setup before returning it to the subscriber.
 */
package com.mc.newslib.repository;

import com.blankj.utilcode.util.Utils;
import com.mc.newslib.R;
import com.mc.newslib.base.network.BaseNetWorkManager;
import com.mc.newslib.base.network.response.ResponseTransformer;
import com.mc.newslib.base.network.schedulers.SchedulerProvider;
import com.mc.newslib.repository.bean.ArticleData;
import com.mc.newslib.repository.bean.ConfigData;

import io.reactivex.Observable;

public class ApiDataRepository {

    private ApiDataRepository() {
    }

    /**
     * The holder class is initialized only on the first getInstance call, so the instance is
     * created lazily and once, under JVM class-initialization locking.
     */
    private static class SingletonHolder {
        private final static ApiDataRepository sInstance = new ApiDataRepository();
    }

    public static ApiDataRepository getInstance() {
        return SingletonHolder.sInstance;
    }

    public Observable<ArticleData> getArticleListData(String tagId) {

        return BaseNetWorkManager.getInstance().getCoreInterface().getArticleListData(tagId)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers());
    }

    public Observable<ConfigData> getConfigListData(String apiKey) {
        // The second argument is the English app name string resource, read again on every call.
        return BaseNetWorkManager.getInstance().getCoreInterface().getConfigListData(apiKey, Utils.getApp().getString(R.string.app_name_en))
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers());
    }
}

/*
 * Retrofit service declaring two GET endpoints, resolved against the manager's base URL. Each
 * returns an RxJava Observable of an HttpResponse wrapper, and the method arguments become query
 * parameters.
 */
package com.mc.newslib.base.network;

import com.mc.newslib.base.network.response.HttpResponse;
import com.mc.newslib.repository.bean.ArticleData;
import com.mc.newslib.repository.bean.ConfigData;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CoreInterface {
    @GET("api/web/article/get-article-list.htm")
    Observable<HttpResponse<ArticleData>> getArticleListData(@Query("tagId")String tagId);

    @GET("api/web/common/get-config.htm")
    Observable<HttpResponse<ConfigData>> getConfigListData(@Query("key")String key,@Query("_appName")String appName);
}

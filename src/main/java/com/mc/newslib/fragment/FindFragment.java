/*
 * Shows the discover feed as one list: the first top banner, then the articles. Its data comes
 * from two repository requests combined with zip, and a pull-to-refresh reloads it. Views are
 * found in onCreateView. onViewCreated sets up the adapter and refresh listener before the first
 * load, since loadData needs the adapter. Every subscription goes into one CompositeDisposable
 * that is cleared when the view is destroyed.
 */
package com.mc.newslib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.mc.newslib.R;
import com.mc.newslib.binder.ArticleBinder;
import com.mc.newslib.binder.FindTopBannerBinder;
import com.mc.newslib.repository.ApiDataRepository;
import com.mc.newslib.repository.bean.ArticleData;
import com.mc.newslib.repository.bean.ConfigData;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class FindFragment extends Fragment {

    private RecyclerView mRvList;
    private SmartRefreshLayout mRefresh;
    private MultiTypeAdapter multiTypeAdapter;
    /**
     * Collects every load's subscription so they can all be cancelled together when the view goes
     * away.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_find, container, false);
        mRvList = root.findViewById(R.id.rv_list);
        mRefresh = root.findViewById(R.id.refresh_layout);
        return root;
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRvList.setLayoutManager(layoutManager);

        multiTypeAdapter = new MultiTypeAdapter();
        // 注册多类型的binder
        multiTypeAdapter.register(ArticleData.ItemListBean.class, new ArticleBinder());
        multiTypeAdapter.register(ConfigData.ConfigBean.TopListBean.class, new FindTopBannerBinder());
        mRvList.setAdapter(multiTypeAdapter);

        // Each pull starts a new zip; earlier loads still in flight are not cancelled and may also
        // update the list.
        mRefresh.setOnRefreshListener(refreshLayout -> loadData());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        loadData();
    }

    /**
     * 请求数据
     */
    private void loadData() {
        // zip pairs the first item from each request, so the list is rebuilt only once both have
        // answered; an error from either goes to the error handler instead.
        mDisposables.add(Observable.zip(
                ApiDataRepository.getInstance().getConfigListData(getString(R.string.discover_key)),
                ApiDataRepository.getInstance().getArticleListData(getString(R.string.find_find_article_tagId)),
                (configData, articleData) -> {
                    List<Object> listData = new ArrayList<>();
                    // Only the first top banner is used; an empty top list leaves just the articles.
                    if (!configData.getConfig().getTopList().isEmpty()) {
                        listData.add(configData.getConfig().getTopList().get(0));
                    }
                    // With one banner and 10 articles the list holds 11 items, and the banner sits
                    // at position 0, ahead of the articles.
                    listData.addAll(articleData.getItemList());
                    return listData;
                }).subscribe(listData -> {
                    finishRefresh();
                    // An empty or null result leaves the items already shown in place.
                    if ((listData != null) && (!listData.isEmpty())) {
                        multiTypeAdapter.setItems(listData);
                        // A full rebind is needed because ArticleBinder works out its first and
                        // last article positions from the whole list.
                        multiTypeAdapter.notifyDataSetChanged();
                    }
                }, throwable -> {
                    finishRefresh();
                    ToastUtils.showShort("请求异常");
                    throwable.printStackTrace();
                }));
    }


    @Override
    public void onDestroyView() {
        // clear, unlike dispose, keeps the container usable, so a recreated view can add new loads
        // to it.
        super.onDestroyView();
        // Results that arrive after the views are gone are dropped.
        mDisposables.clear();
    }

    public void finishRefresh() {
        // mRefresh is null until onCreateView has run.
        if (mRefresh != null) {
            mRefresh.finishRefresh();
        }
    }
}

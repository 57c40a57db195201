/*
 * Builds the home screen from two independent repository requests. A config request fills a header
 * of banner image slots and a row of icon entries. An article request fills the article list
 * below. initView runs inside onCreateView, so views and adapters exist before onViewCreated
 * starts the first load. Pull-to-refresh reruns the same load. Both subscriptions go into one
 * CompositeDisposable, which is cleared in onDestroyView.
 */
package com.mc.newslib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mc.newslib.R;
import com.mc.newslib.activity.WebActivity;
import com.mc.newslib.binder.ArticleBinder;
import com.mc.newslib.binder.EntryBinder;
import com.mc.newslib.repository.ApiDataRepository;
import com.mc.newslib.repository.bean.ArticleData;
import com.mc.newslib.repository.bean.ConfigData;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import me.drakeet.multitype.MultiTypeAdapter;

public class MainFragment extends Fragment {

    /**
     * Horizontal list of icon entries, filled by the config request.
     */
    private RecyclerView rcvKsjt;
    private RecyclerView rcvInfo;
    private SmartRefreshLayout mRefresh;
    /**
     * Header whose child views are banner slots; bindTopData expects each child to be an
     * ImageView.
     */
    private ViewGroup mHeaderContainer;
    private MultiTypeAdapter mConfigAdapter;
    private MultiTypeAdapter mArticleAdapter;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.fragment_main, container, false);
        initView(root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapters loadData fills were made in onCreateView, so they are ready here.
        loadData();
    }

    private void loadData() {
        // The two requests run independently; only the article request ends the refresh on
        // success, and either ends it on failure.
        mDisposables.add(ApiDataRepository.getInstance().getConfigListData(getString(R.string.home_key))
                .subscribe(data -> {
                    // Banners are bound before the icons; a null or empty top list leaves the
                    // header as it was.
                    bindTopData(data.getConfig().getTopList());
                    List<ConfigData.ConfigBean.IconsBean> iconList = data.getConfig().getIcons();
                    mConfigAdapter.setItems(iconList);
                    mConfigAdapter.notifyDataSetChanged();
                }, this::onRequestFailed));

        mDisposables.add(ApiDataRepository.getInstance().getArticleListData(getString(R.string.find_home_article_tagId))
                .subscribe(data -> {
                    finishRefresh();
                    mArticleAdapter.setItems(data.getItemList());
                    mArticleAdapter.notifyDataSetChanged();
                }, this::onRequestFailed));
    }

    /**
     * Either request failing ends the refresh and says so.
     */
    private void onRequestFailed(Throwable throwable) {
        finishRefresh();
        ToastUtils.showShort("请求异常");
        throwable.printStackTrace();
    }

    /**
     * Loads banners into header slots by index: with 3 slots and 2 banners, slots 0 and 1 are
     * filled and slot 2 keeps its old content; with 5 banners and 3 slots, banners 3 and 4 are
     * ignored.
     */
    private void bindTopData(List<ConfigData.ConfigBean.TopListBean> topList) {
        if (topList == null || topList.isEmpty()) {
            return;
        }

        // Fills the header's child slots while banners last; each child must be an ImageView.
        for (int i = 0; i < mHeaderContainer.getChildCount() && i < topList.size(); i++) {
            final ImageView childView = (ImageView) mHeaderContainer.getChildAt(i);

            // Corner radius is 8 pixels, the same as the discover screen's banner.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(8));
            final ConfigData.ConfigBean.TopListBean listBean = topList.get(i);
            Glide.with(getContext())
                    .load(listBean.getImage().getUrl())
                    .apply(requestOptions)
                    .into(childView);

            // listBean is taken fresh on each pass, so each slot opens its own banner.
            childView.setOnClickListener(v -> {
                WebActivity.launch(getContext(), listBean.getActionUrl(), listBean.getName());
            });
        }
    }

    private void initView(View root) {
        rcvKsjt = root.findViewById(R.id.rcv_ksjt);
        // Horizontal layout, so the icon entries sit side by side in one row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rcvKsjt.setLayoutManager(layoutManager);
        mConfigAdapter = new MultiTypeAdapter();
        mConfigAdapter.register(ConfigData.ConfigBean.IconsBean.class, new EntryBinder());
        rcvKsjt.setAdapter(mConfigAdapter);

        rcvInfo = root.findViewById(R.id.rcv_info);
        LinearLayoutManager infoLayoutManager = new LinearLayoutManager(getContext());
        rcvInfo.setLayoutManager(infoLayoutManager);
        mArticleAdapter = new MultiTypeAdapter();
        // A new ArticleBinder per adapter, because each one finds the first and last positions in
        // its own adapter's list.
        mArticleAdapter.register(ArticleData.ItemListBean.class, new ArticleBinder());
        rcvInfo.setAdapter(mArticleAdapter);

        // header
        mHeaderContainer = root.findViewById(R.id.rl_head_container);

        // refresh
        mRefresh = root.findViewById(R.id.refresh_layout);
        // A pull runs both requests again.
        mRefresh.setOnRefreshListener(refreshLayout -> loadData());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Results that arrive after the views are gone are dropped.
        mDisposables.clear();
    }

    public void finishRefresh() {
        // mRefresh is null until initView has run.
        if (mRefresh != null) {
            mRefresh.finishRefresh();
        }
    }
}

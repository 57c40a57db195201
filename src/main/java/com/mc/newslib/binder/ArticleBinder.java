/*
 * Renders article items in a multi-type list. Each row shows the title, plus a line with province,
 * tag and view count. Tapping the row opens the article's share page in WebActivity. The
 * background depends on where the row sits among the article items of the adapter's whole list,
 * not only on its own position. The first article gets a top-rounded drawable, the last a
 * bottom-rounded one, and the rest plain white, even when items of other types come before them.
 */
package com.mc.newslib.binder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.mc.newslib.R;
import com.mc.newslib.activity.WebActivity;
import com.mc.newslib.repository.bean.ArticleData;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class ArticleBinder extends ItemViewBinder<ArticleData.ItemListBean,
        ArticleBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.qc__article_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ArticleBinder.ViewHolder holder, @NonNull ArticleData.ItemListBean bean) {
        // Boundary positions are worked out again on each bind, so they follow changes to the
        // item list.
        int firstPos = getFirstPosition();
        int lastPos = getLastPosition();

        // For items [banner, a, b, c], first is 1 and last is 3; with a single article, first
        // equals last and this first branch wins, so it gets only the top drawable.
        if (getPosition(holder) == firstPos) {
            holder.itemView.setBackground(Utils.getApp().getDrawable(R.drawable.items_white_bg_top_raduis));
        } else if (getPosition(holder) == lastPos) {
            holder.itemView.setBackground(Utils.getApp().getDrawable(R.drawable.items_white_bg_bottom_raduis));
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE);
        }

        holder.title.setText(bean.getTitle());
        // Province "P", tag "T" and 12 views give "P | T | 浏览12".
        holder.desc.setText(bean.getProvince() + " | " + bean.getTagName() + " | " + "浏览" + bean.getViewCount());

        // The page URL carries the article id and the app's English name string; the page title is
        // fixed.
        holder.itemView.setOnClickListener(v ->
                WebActivity.launch(holder.itemView.getContext(), "http://share-m.example/pages/detail.html?articleId=" + bean.getArticleId() +
                        "&appName=" + Utils.getApp().getString(R.string.app_name_en), "文章详情")
        );
    }

    /**
     * Scans from the end for the last article item; 0 is returned only when the list holds none,
     * which cannot happen while an article is being bound.
     */
    private int getLastPosition() {
        List<?> data = getAdapter().getItems();
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i) instanceof ArticleData.ItemListBean) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Scans from the start for the first article item, skipping items of other types such as a
     * leading banner.
     */
    private int getFirstPosition() {
        List<?> data = getAdapter().getItems();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) instanceof ArticleData.ItemListBean) {
                return i;
            }
        }

        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView desc;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
        }
    }
}

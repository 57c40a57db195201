/*
 * Binds a top banner entry. The item's root view is itself the ImageView, into which Glide loads
 * the banner image with corners rounded by 8 pixels. Tapping it opens the entry's action URL in
 * WebActivity, titled with the entry's name.
 */
package com.mc.newslib.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mc.newslib.R;
import com.mc.newslib.activity.WebActivity;
import com.mc.newslib.repository.bean.ConfigData;

import me.drakeet.multitype.ItemViewBinder;

public class FindTopBannerBinder extends ItemViewBinder<ConfigData.ConfigBean.TopListBean, FindTopBannerBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.top_banner_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ConfigData.ConfigBean.TopListBean bean) {
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(8));
        // The layout's root must be an ImageView, or this cast throws ClassCastException.
        final ImageView imageView = (ImageView) holder.itemView;
        Glide.with(imageView.getContext())
                .load(bean.getImage().getUrl())
                .apply(requestOptions)
                .into(imageView);

        holder.itemView.setOnClickListener(v -> {
            WebActivity.launch(imageView.getContext(), bean.getActionUrl(), bean.getName());
        });
    }

    /**
     * Holds no fields, because the item view itself is the banner image.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}

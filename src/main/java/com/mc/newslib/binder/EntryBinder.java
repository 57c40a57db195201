/*
 * Renders config icon entries. Each shows a name and an image that Glide loads from the entry's
 * image URL. Tapping the image opens the entry's action URL in WebActivity, titled with the
 * entry's name. The left margin is set on every bind: 15dp for the item at adapter position 0 and
 * 10dp for all others, so the first entry is set further in than the gaps between entries.
 */
package com.mc.newslib.binder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mc.newslib.R;
import com.mc.newslib.activity.WebActivity;
import com.mc.newslib.repository.bean.ConfigData;

import me.drakeet.multitype.ItemViewBinder;

public class EntryBinder extends ItemViewBinder<ConfigData.ConfigBean.IconsBean, EntryBinder.ViewHolder> {

    @NonNull
    @Override
    protected EntryBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.qc__entry_item, parent, false);
        return new EntryBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ConfigData.ConfigBean.IconsBean bean) {
        // The cast requires the parent to give the item MarginLayoutParams, or binding throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // Both branches assign the margin because holders are recycled; a holder that once sat at
        // position 0 would otherwise keep 15dp elsewhere.
        if (getPosition(holder) == 0) {
            params.leftMargin = SizeUtils.dp2px(15);
        } else {
            params.leftMargin = SizeUtils.dp2px(10);
        }
        // Setting the params again makes the view request a new layout, so the changed margin
        // takes effect.
        holder.itemView.setLayoutParams(params);

        holder.name.setText(bean.getName());

        // Glide is bound to the application context, so the load is not tied to the fragment's
        // lifecycle.
        Glide.with(Utils.getApp())
                .load(bean.getImage().getUrl())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(holder.icon);

        // Only the icon view takes the click, not the whole row or the name text.
        holder.icon.setOnClickListener(v -> {
            WebActivity.launch(holder.icon.getContext(), bean.getActionUrl(), bean.getName());
        });
    }

    /**
     * 内部类
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
        }
    }
}

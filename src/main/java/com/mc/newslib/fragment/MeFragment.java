/*
 * Shows the app's about screen. Glide loads the launcher icon with corners rounded by 10dp
 * converted to pixels. A line shows the app name joined to the version name, and four rows share
 * the fragment as their click listener. Check-update shows an up-to-date toast after a delay.
 * Feedback, user agreement and privacy policy each open a share page in WebActivity, with the
 * app's English name as a query parameter.
 */
package com.mc.newslib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mc.newslib.R;
import com.mc.newslib.activity.WebActivity;
import com.mc.newslib.util.SizeUtil;
import com.mc.newslib.util.SystemUtils;

public class MeFragment extends Fragment implements View.OnClickListener {

    private ImageView icon;
    private TextView appInfo;
    /**
     * Created with no Looper, so it posts to the looper of the thread that builds the fragment.
     */
    private final Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = getContext();
        View root = LayoutInflater.from(context).inflate(R.layout.fragment_me, container, false);
        icon = root.findViewById(R.id.icon);
        // dp2px turns 10dp into pixels, because RoundedCorners takes its radius in pixels.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(SizeUtil.dp2px(10)));
        Glide.with(context)
                .load(R.drawable.mucang__ic_launcher)
                .apply(requestOptions)
                .into(icon);

        appInfo = root.findViewById(R.id.app_info);
        String appName = context.getResources().getString(R.string.app_name);
        String versionName = SystemUtils.getVersionName(getContext());
        // Name and version are joined with no separator between them.
        appInfo.setText(appName + versionName);

        root.findViewById(R.id.check_update).setOnClickListener(this);
        root.findViewById(R.id.feed_back).setOnClickListener(this);
        root.findViewById(R.id.user_agreement).setOnClickListener(this);
        root.findViewById(R.id.private_policy).setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id picks the action; clicks from any other view do nothing.
        int id = v.getId();
        if (id == R.id.check_update) {
            // The 800ms delay runs even if the fragment has since been detached, so the toast takes
            // the view's context, not getContext(), which can then be null.
            handler.postDelayed(() -> {
                Toast.makeText(v.getContext(), "您的应用已是最新版本", Toast.LENGTH_LONG).show();
            }, 800);
        } else if (id == R.id.feed_back) {
            // The feedback page title is fixed, and the app's English name is sent as a query
            // parameter.
            WebActivity.launch(getContext(), "https://share-m.example/pages/feedback.html?appName=" + getString(R.string.app_name_en), "意见反馈");
        } else if (id == R.id.user_agreement) {
            // Same pattern as feedback, with the user agreement page and a fixed title.
            WebActivity.launch(getContext(), "https://share-m.example/pages/protocol.html?appName=" + getString(R.string.app_name_en), "用户协议");
        } else if (id == R.id.private_policy) {
            // Same pattern again, for the privacy policy page.
            WebActivity.launch(getContext(), "https://share-m.example/pages/privacy.html?appName=" + getString(R.string.app_name_en), "隐私政策");
        }
    }
}

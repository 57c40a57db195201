/*
 * Main screen that inflates its layout and gives its root view and the fragment manager to
 * MainPresenter. On first start it shows the agreement through AgreementUtil until the saved
 * "is_read" flag becomes true.
 */
package com.mc.newslib.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SPUtils;
import com.mc.newslib.R;
import com.mc.newslib.base.BaseActivity;
import com.mc.newslib.presenter.MainPresenter;
import com.mc.newslib.util.AgreementUtil;

public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        new MainPresenter(findViewById(R.id.root), getSupportFragmentManager());
        // The flag is only set inside the callback given to showAt, so the agreement shows again
        // on each launch until that callback has run.
        if (!SPUtils.getInstance().getBoolean("is_read")){
            AgreementUtil.INSTANCE.showAt(this, () -> {
                SPUtils.getInstance().put("is_read", true);
                // The callback has to return a value, and its result goes unused, so null is
                // returned.
                return null;
            });
        }
    }


}

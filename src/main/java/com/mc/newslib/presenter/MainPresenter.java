/*
 * Runs a three-tab bottom-navigation screen: the constructor shows the home tab, then passes every
 * navigation selection to selectPage. Each selection is one fragment transaction. It adds the
 * chosen tab's fragment on first use or shows the existing one, hides the other added tabs and
 * updates the header text. Fragments are found again by tag, and the tags are the tab titles.
 */
package com.mc.newslib.presenter;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.Utils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mc.newslib.R;
import com.mc.newslib.fragment.FindFragment;
import com.mc.newslib.fragment.MainFragment;
import com.mc.newslib.fragment.MeFragment;

public class MainPresenter  {

    private FragmentManager fragmentManager;
    private TextView title;
    /**
     * Titles double as fragment tags, so they must stay distinct and index-aligned with tabIds.
     * The first title is read from the app name resource when the presenter is built.
     */
    private final String TITLES[] = {
            Utils.getApp().getResources().getString(R.string.app_name),
            "发现",
            "我的"
    };
    private int tabIds[] = {
            R.id.menu_item_home,
            R.id.menu_item_discovery,
            R.id.menu_item_mine,
    };


    public MainPresenter(View view, FragmentManager fragmentManager){
        this.fragmentManager = fragmentManager;
        title = view.findViewById(R.id.title);
        // Must come after the two assignments above, since selectPage uses both fields.
        selectPage(R.id.menu_item_home);

        BottomNavigationView navigationView = view.findViewById(R.id.bottomNavigationView);
        // Returning true lets the navigation view mark the tapped item as selected.
        navigationView.setOnNavigationItemSelectedListener(item ->{
            selectPage(item.getItemId());
            return true;
        });

    }

    private void selectPage(int itemId){
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // An id that matches no tab only hides the added fragments and leaves the title unchanged.
        for (int i = 0; i < tabIds.length; i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(TITLES[i]);
            if (tabIds[i] == itemId){
                if (fragment == null){
                    fragment = createFragment(itemId);
                    fragmentTransaction.add(R.id.main_fragment_container, fragment, TITLES[i]);
                } else {
                    fragmentTransaction.show(fragment);
                }
                title.setText(TITLES[i]);
            } else {
                if (fragment != null){
                    fragmentTransaction.hide(fragment);
                }
            }
        }
        // Commits even after the host has saved its state instead of throwing, so a switch made
        // then may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private Fragment createFragment(int itemId){
        if (itemId == R.id.menu_item_home){
            return new MainFragment();
        }else if (itemId == R.id.menu_item_discovery){
            return new FindFragment();
        }else if (itemId == R.id.menu_item_mine){
            return new MeFragment();
        }
        return null;
    }
}

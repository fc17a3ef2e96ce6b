package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.dialog.UpdateCheckDialogFragment;
import app.model.NavIcon;
import app.notice.codes.DisasterType;
import app.ui2.LoadCallbacks;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.fragments.DisasterInfoListFragment;
import jp.co.minovan.kakushin.anpi.views.SlidingTabLayout;

/**
 * 災害情報一覧。DisasterTypeごとのタブ (info/getDisastersHistory)。
 */
public class DisasterInfoListActivity extends RequestActivity {

    /** 選択中のタブの保存キー */
    private static final String SELECTED_KEY = "a";

    public DisasterInfoPagerAdapter pagerAdapter;

    public int selectedPage;
    public boolean postCreated;
    public boolean fragmentAttached;

    public static Intent createIntent(Context context) {
        return new Intent(context, DisasterInfoListActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disaster_list);

        ViewPager viewPager = findViewById(R.id.dl_view_pager);
        pagerAdapter = new DisasterInfoPagerAdapter(getSupportFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);

        SlidingTabLayout tabLayout = findViewById(R.id.dl_sliding_tabs);
        tabLayout.tabLayoutResId = R.layout.view_tab_textview;
        tabLayout.tabTitleResId = R.id.tab_text_view;
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        tabLayout.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (postCreated) {
                    pagerAdapter.getFragment(selectedPage).onFailure();
                    pagerAdapter.getFragment(position).onSuccess();
                    selectedPage = position;
                }
            }
        });
        tabLayout.setViewPager(viewPager);

        setupToolbar(R.string.lbl_disaster_info, NavIcon.BACK, R.menu.menu_empty);
    }

    /**
     * 選択中のタブの種類
     */
    public DisasterType getDisasterType() {
        return DisasterType.values()[selectedPage];
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        postCreated = true;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (!fragmentAttached && postCreated && fragment instanceof LoadCallbacks) {
            ((LoadCallbacks) fragment).startLoading();
            fragmentAttached = true;
        }
    }

    @Override
    public void onAction(UpdateCheckDialogFragment.UpdateAction action) {
        super.onAction(action);
        if (action != UpdateCheckDialogFragment.UpdateAction.TO_STORE) {
            reloadCurrent();
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        reloadCurrent();
    }

    @Override
    public void onUpdateConfirmed() {
        super.onUpdateConfirmed();
        reloadCurrent();
    }

    /**
     * 表示中のタブを再読み込み
     */
    public void reloadCurrent() {
        DisasterInfoListFragment f = pagerAdapter.getFragment(selectedPage);
        f.resumeHandled = false;
        f.loadFirstPage();
        reloadRequired = false;
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void goBack() {
        startActivity(TopActivity.createTopIntent(getApplicationContext()));
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        selectedPage = savedInstanceState.getInt(SELECTED_KEY, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SELECTED_KEY, selectedPage);
    }

    public class DisasterInfoPagerAdapter extends FragmentPagerAdapter {

        public final ViewPager pager;

        public DisasterInfoPagerAdapter(FragmentManager fm, ViewPager pager) {
            super(fm);
            this.pager = pager;
        }

        @Override
        public int getCount() {
            return DisasterType.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(DisasterType.values()[position].textRes);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = new DisasterInfoListFragment();
            Bundle args = new Bundle();
            args.putSerializable("a", DisasterType.values()[position]);
            f.setArguments(args);
            return f;
        }

        public DisasterInfoListFragment getFragment(int position) {
            return (DisasterInfoListFragment) instantiateItem(pager, position);
        }
    }
}

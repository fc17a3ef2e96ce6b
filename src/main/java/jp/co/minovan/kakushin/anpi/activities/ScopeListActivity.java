/*
 * Base for the disaster list screens. setupList either builds a ViewPager with one tab per index,
 * each tab holding a newFragment() whose argument "a" is tabAt(position), or uses a single layout
 * that already holds the fragment at R.id.disaster_list. selectedPage tracks the shown tab and is
 * saved and restored across recreation. Loading goes through LoadCallbacks: the first such
 * fragment attached after onPostCreate is told to start, and each tab switch calls onFailure on
 * the tab being left and onSuccess on the new one. Subclasses may override the three tab methods.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.dialog.ProgressDialogFragment;
import app.model.NavIcon;
import app.notice.codes.TargetScope;
import app.ui.LoadCallbacks;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.views.SlidingTabLayout;

/**
 * 災害一覧のホスト (DisasterListActivity / EmergencyCallListActivity / DisasterInfoListActivity)。
 * 全件表示の設定があればタブ (既定はTargetScopeごと)、なければ対象の災害のみの一覧を表示する。
 */
public abstract class ScopeListActivity extends RequestActivity implements ProgressDialogFragment.ProgressCancelListener {

    /** 選択中のタブの保存キー */
    private static final String SELECTED_KEY = "a";

    public ScopePagerAdapter pagerAdapter;

    /**
     * Index of the shown tab; it is used only while pagerAdapter exists.
     */
    public int selectedPage;
    /**
     * Set in onPostCreate; the tab listener and onAttachFragment both ignore events before it.
     */
    public boolean postCreated;
    /**
     * Ensures startLoading is called at most once per activity instance.
     */
    public boolean fragmentAttached;

    /**
     * 一覧のフラグメントを作成 (LoadCallbacksを実装する)
     */
    public abstract Fragment newFragment();

    /** タブの数 */
    public int tabCount() {
        // Defaults to one tab per TargetScope value.
        return TargetScope.values().length;
    }

    /** タブの種類 (フラグメントの引数 "a") */
    public java.io.Serializable tabAt(int position) {
        // Maps a position through TargetScope.fromValue, so by default tab positions must equal
        // the scope values.
        return TargetScope.fromValue(position);
    }

    /** タブの見出し */
    public int tabTitleAt(int position) {
        return TargetScope.fromValue(position).textRes;
    }

    /**
     * 画面を作成する。単一表示のレイアウトはフラグメントを R.id.disaster_list に持つ。
     */
    public final void setupList(boolean showAll, int singleLayoutId, int titleId) {
        // Sets a content view and then the toolbar in both branches, so either layout must contain
        // the toolbar setupToolbar expects.
        if (showAll) {
            setContentView(R.layout.activity_disaster_list);

            ViewPager viewPager = findViewById(R.id.dl_view_pager);
            pagerAdapter = new ScopePagerAdapter(getSupportFragmentManager(), viewPager);
            viewPager.setAdapter(pagerAdapter);

            SlidingTabLayout tabLayout = findViewById(R.id.dl_sliding_tabs);
            tabLayout.setDistributeEvenly(true);
            tabLayout.tabLayoutResId = R.layout.view_tab_textview;
            tabLayout.tabTitleResId = R.id.tab_text_view;
            tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
            tabLayout.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Page changes that fire during setup are ignored, so no fragment is called
                    // before the activity has finished creating.
                    if (postCreated) {
                        ((LoadCallbacks) pagerAdapter.getFragment(selectedPage)).onFailure();
                        ((LoadCallbacks) pagerAdapter.getFragment(position)).onSuccess();
                        selectedPage = position;
                    }
                }
            });
            tabLayout.setViewPager(viewPager);

            // selectedPage starts at ONLY_TARGET's value; the pager's current item is not changed
            // here.
            selectedPage = TargetScope.ONLY_TARGET.value;
        } else {
            setContentView(singleLayoutId);
        }
        setupToolbar(titleId, NavIcon.BACK, R.menu.menu_empty);
    }

    /**
     * 表示中のフラグメント
     */
    public Fragment currentFragment() {
        // In tab mode the fragment comes from the adapter, which creates it if needed; otherwise
        // it comes from the single layout.
        if (pagerAdapter != null) {
            return pagerAdapter.getFragment(selectedPage);
        }
        return getSupportFragmentManager().findFragmentById(R.id.disaster_list);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        postCreated = true;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Fragments attached before onPostCreate, or after the first one, do not start loading
        // here.
        if (!fragmentAttached && postCreated && fragment instanceof LoadCallbacks) {
            ((LoadCallbacks) fragment).startLoading();
            fragmentAttached = true;
        }
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void goBack() {
        // Opens the top screen without finishing this activity.
        startActivity(TopActivity.createTopIntent(getApplicationContext()));
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to -1 when no tab was saved.
        selectedPage = savedInstanceState.getInt(SELECTED_KEY, -1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SELECTED_KEY, selectedPage);
    }

    public class ScopePagerAdapter extends FragmentPagerAdapter {

        public final ViewPager pager;

        public ScopePagerAdapter(FragmentManager fm, ViewPager pager) {
            super(fm);
            this.pager = pager;
        }

        @Override
        public int getCount() {
            return tabCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(tabTitleAt(position));
        }

        @Override
        public Fragment getItem(int position) {
            // Each position gets a fresh fragment, and tabAt(position) is passed as argument "a"
            // so the fragment knows its scope.
            Fragment fragment = newFragment();
            Bundle args = new Bundle();
            args.putSerializable("a", tabAt(position));
            fragment.setArguments(args);
            return fragment;
        }

        public Fragment getFragment(int position) {
            // FragmentPagerAdapter.instantiateItem returns the fragment already held for that
            // position, or creates one through getItem.
            return (Fragment) instantiateItem(pager, position);
        }
    }
}

/*
 * Hosts one AreaSelectionFragment per WarningType in a ViewPager with sliding tabs, and reloads
 * the current tab's areas when an update check ends. The adapter builds the page at each position
 * from the WarningType whose value equals that position. getFragmentAt uses instantiateItem, which
 * returns the fragment already added to the FragmentManager instead of building a new one.
 * currentPosition tracks the visible tab: onCreate sets it, page selection changes it, and it is
 * saved and restored across recreation. postCreated stays false until onPostCreate, which keeps
 * page-change callbacks and first-fragment loading from running during setup.
 */
package jp.co.minovan.kakushin.anpi.activities.user_menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.dialog.UpdateCheckDialogFragment;
import app.ui.AreaSelectionFragment;
import app.ui.LoadCallbacks;
import app.model.NavIcon;
import app.notice.codes.WarningType;

import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.RequestActivity;
import jp.co.minovan.kakushin.anpi.views.SlidingTabLayout;

public class CheckSubjectAreasActivity extends RequestActivity {

    public SubjectAreaPagerAdapter pagerAdapter;
    /**
     * Index of the tab currently treated as active; update callbacks reload the fragment at this
     * index.
     */
    public int currentPosition;
    /**
     * Set once the first LoadCallbacks fragment has been told to start loading, so later attaches
     * do not start it again.
     */
    public boolean fragmentInitialized;
    public boolean postCreated;

    @Override
    public void onAction(UpdateCheckDialogFragment.UpdateAction action) {
        // TO_STORE leaves the progress dialog up and skips the reload, but resumedOnce is still
        // reset on the current fragment.
        requestPending = false;
        if (action != UpdateCheckDialogFragment.UpdateAction.TO_STORE) {
            AppUtils.dismissProgressDialog(this);
        }
        final AreaSelectionFragment fragment = pagerAdapter.getFragmentAt(currentPosition);

        // reload the areas of the current tab
        fragment.resumedOnce = false;
        if (action != UpdateCheckDialogFragment.UpdateAction.TO_STORE) {
            AppUtils.dismissProgressDialog(fragment.getActivity());

            fragment.fetchAreas();
            fragment.getBaseActivity().reloadRequired = false;
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        final AreaSelectionFragment fragment = pagerAdapter.getFragmentAt(currentPosition);

        // reload the areas of the current tab
        fragment.resumedOnce = false;
        AppUtils.dismissProgressDialog(fragment.getActivity());

        fragment.fetchAreas();
        fragment.getBaseActivity().reloadRequired = false;
    }

    @Override
    public void onUpdateConfirmed() {
        super.onUpdateConfirmed();
        final AreaSelectionFragment fragment = pagerAdapter.getFragmentAt(currentPosition);

        // reload the areas of the current tab
        fragment.resumedOnce = false;
        AppUtils.dismissProgressDialog(fragment.getActivity());

        fragment.fetchAreas();
        fragment.getBaseActivity().reloadRequired = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_subject_areas);

        final ViewPager pager = findViewById(R.id.dl_view_pager);
        this.pagerAdapter = new SubjectAreaPagerAdapter(getSupportFragmentManager(), pager);
        pager.setAdapter(this.pagerAdapter);

        final SlidingTabLayout tabs = findViewById(R.id.dl_sliding_tabs);
        tabs.setDistributeEvenly(true);
        tabs.tabLayoutResId = R.layout.view_tab_textview;
        tabs.tabTitleResId = R.id.tab_text_view;
        tabs.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selections made before onPostCreate are ignored. Otherwise the tab being left
                // gets onFailure and the new tab gets onSuccess. currentPosition must still hold
                // the old index when the first call reads it, so it is updated last.
                if (postCreated) {
                    pagerAdapter.getFragmentAt(currentPosition).onFailure();
                    ((AreaSelectionFragment) pagerAdapter.instantiateItem(pagerAdapter.pager, position)).onSuccess();
                    currentPosition = position;
                }
            }
        });
        tabs.setViewPager(pager);

        // The first tab is the one whose position equals EARTHQUAKE_INTENSITY's value.
        // onRestoreInstanceState runs after onCreate and overwrites this with the saved tab.
        currentPosition = WarningType.EARTHQUAKE_INTENSITY.value;
        setupToolbar(R.string.UAR_001_001, NavIcon.BACK, R.menu.menu_empty);
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Starts loading only in the first LoadCallbacks fragment attached after onPostCreate;
        // fragments attached earlier are not started here.
        if (!fragmentInitialized && postCreated && fragment instanceof LoadCallbacks) {
            ((LoadCallbacks) fragment).startLoading();
            fragmentInitialized = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        postCreated = true;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to -1 when the key "a" was not saved; onSaveInstanceState writes under the
        // same key.
        currentPosition = savedInstanceState.getInt("a", -1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("a", currentPosition);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, CheckSubjectAreasActivity.class);
    }

    public class SubjectAreaPagerAdapter extends FragmentPagerAdapter {

        public final ViewPager pager;

        public SubjectAreaPagerAdapter(FragmentManager fm, ViewPager pager) {
            super(fm);
            this.pager = pager;
        }

        @Override
        public int getCount() {
            // One page per WarningType constant, with the position passed to fromValue to find
            // that page's type.
            return WarningType.values().length;
        }

        @Override
        public Fragment getItem(int position) {
            // The fragment receives its WarningType under argument key "a".
            final WarningType classification = WarningType.fromValue(position);
            final Fragment fragment = new AreaSelectionFragment();
            final Bundle bundle = new Bundle();
            bundle.putSerializable("a", classification);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(WarningType.fromValue(position).textRes);
        }

        public AreaSelectionFragment getFragmentAt(int position) {
            // Returns the existing fragment for the position, or one made through getItem, cast to
            // the only page type this adapter creates.
            return ((AreaSelectionFragment) instantiateItem(pager, position));
        }
    }
}

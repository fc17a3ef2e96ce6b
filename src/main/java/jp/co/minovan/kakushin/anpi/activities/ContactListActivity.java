/*
 * Shows contact lists in one of two layouts, picked by the alert setting. When alerts are on, a
 * ViewPager holds one ContactListFragment per TargetScope constant; when off, a single fragment
 * sits in the layout. The selectedPage, postCreated and fragmentAttached fields are shared state.
 * Tab changes and the first loading start are ignored until onPostCreate sets postCreated. Request
 * completion, update confirmation and update-action callbacks all go to the current fragment,
 * either the pager page at selectedPage or the fragment with id disaster_list. The selected page
 * survives recreation through the saved instance state.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.login.PreferenceStore;
import app.ui.LoadCallbacks;
import app.model.NavIcon;
import app.notice.codes.TargetScope;
import app.dialog.ProgressDialogFragment;
import app.dialog.UpdateCheckDialogFragment;

import androidx.fragment.app.FragmentPagerAdapter;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.fragments.ContactListFragment;
import jp.co.minovan.kakushin.anpi.views.SlidingTabLayout;

public class ContactListActivity extends RequestActivity implements ProgressDialogFragment.ProgressCancelListener {

    /**
     * Bundle key under which selectedPage is saved and restored.
     */
    private static final String SELECTED_KEY = "a";

    public ContactPagerAdapter pagerAdapter;

    /**
     * Pager index of the visible tab. It is only meaningful in the alert layout.
     */
    public int selectedPage;
    /**
     * Set in onPostCreate. It keeps page-change and attach events that fire during setup from
     * acting.
     */
    public boolean postCreated;
    /**
     * Makes startLoading run only once per activity instance.
     */
    public boolean fragmentAttached;

    public static Intent newIntent(Context packageContext) {
        return new Intent(packageContext, ContactListActivity.class);
    }

    /**
     * Cancelling the progress dialog triggers nothing here.
     */
    @Override public void onCancelled() {
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With alerts disabled, pagerAdapter stays null. That is why every pager lookup below
        // repeats this same check.
        if (PreferenceStore.instance.isAlertEnabled()) {
            setContentView(R.layout.activity_disaster_list);
            
            ViewPager mViewPager = findViewById(R.id.dl_view_pager);
            pagerAdapter = new ContactPagerAdapter(getSupportFragmentManager(), mViewPager);
            mViewPager.setAdapter(pagerAdapter);

            SlidingTabLayout mSlidingTabLayout = findViewById(R.id.dl_sliding_tabs);
            mSlidingTabLayout.setDistributeEvenly(true);
            mSlidingTabLayout.tabLayoutResId = R.layout.view_tab_textview;
            mSlidingTabLayout.tabTitleResId = R.id.tab_text_view;
            mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
            mSlidingTabLayout.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The outgoing page is told onFailure before selectedPage changes, so the
                    // first call still reaches the old index. The new page then gets onSuccess.
                    if (postCreated) {
                        pagerAdapter.getFragment(selectedPage).onFailure();
                        pagerAdapter.getFragment(position).onSuccess();
                        selectedPage = position;
                    }
                }
            });
            mSlidingTabLayout.setViewPager(mViewPager);

            // onRestoreInstanceState runs after onCreate, so a saved index replaces this default.
            selectedPage = TargetScope.ONLY_TARGET.value;
        } else {
            setContentView(R.layout.activity_contact_list_only_target);
        }
        setupToolbar(
                R.string.CON_001_001,
                NavIcon.BACK,
                R.menu.menu_empty
        );
    }

    @Override public void onAttachFragment(Fragment fragment) {
        // Only the first LoadCallbacks fragment attached after onPostCreate is started. Fragments
        // attached during onCreate are skipped.
        if (!fragmentAttached && postCreated && fragment instanceof LoadCallbacks) {
            ((LoadCallbacks)fragment).startLoading();
            fragmentAttached = true;
        }
    }

    @Override
    public void onAction(UpdateCheckDialogFragment.UpdateAction updateAction) {
        requestPending = false;

        // For TO_STORE the progress dialog stays up; every other action dismisses it.
        if (updateAction != UpdateCheckDialogFragment.UpdateAction.TO_STORE) {
            AppUtils.dismissProgressDialog(this);
        }

        ContactListFragment fragment;
        if (PreferenceStore.instance.isAlertEnabled()) {
            fragment = pagerAdapter.getFragment(selectedPage);
        } else {
            // In the single layout, the fragment held in R.id.disaster_list is cast to
            // ContactListFragment.
            fragment = (ContactListFragment) getSupportFragmentManager().findFragmentById(R.id.disaster_list);
        }
        fragment.onUpdateAction(updateAction);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        ContactListFragment fragment;
        if (PreferenceStore.instance.isAlertEnabled()) {
            fragment = pagerAdapter.getFragment(selectedPage);
        } else {
            fragment = (ContactListFragment) getSupportFragmentManager().findFragmentById(R.id.disaster_list);
        }
        // Clears the fragment's in-flight flag, dismisses progress, refreshes the list, and marks
        // the base activity as no longer needing a reload.
        fragment.requestInFlight = false;
        AppUtils.dismissProgressDialog(fragment.getActivity());
        fragment.refreshList();
        fragment.getBaseActivity().reloadRequired = false;
    }

    @Override
    public void onUpdateConfirmed() {
        super.onUpdateConfirmed();

        ContactListFragment fragment;
        if (PreferenceStore.instance.isAlertEnabled()) {
            fragment = pagerAdapter.getFragment(selectedPage);
        } else {
            fragment = (ContactListFragment) getSupportFragmentManager().findFragmentById(R.id.disaster_list);
        }
        fragment.requestInFlight = false;
        AppUtils.dismissProgressDialog(fragment.getActivity());
        // Same finishing steps as onComplete, run after the update confirmation has been handled.
        fragment.refreshList();
        fragment.getBaseActivity().reloadRequired = false;
    }

    @Override 
    public void goBack() {
        // Back navigation opens the top screen through TopActivity.createTopIntent and does not
        // call finish here.
        startActivity(TopActivity.createTopIntent(getApplicationContext()));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        postCreated = true;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Falls back to -1 when the key is absent.
        selectedPage = savedInstanceState.getInt(SELECTED_KEY, -1);
    }

    @Override 
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(SELECTED_KEY, selectedPage);
    }

    public class ContactPagerAdapter extends FragmentPagerAdapter {

        public final ViewPager pager;

        public ContactPagerAdapter(FragmentManager fm, ViewPager pager) {
            super(fm);
            this.pager = pager;
        }

        @Override
        public int getCount() {
            // One page per TargetScope constant. Positions map to constants through
            // TargetScope.fromValue.
            return TargetScope.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TargetScope.fromValue(position).textRes);
        }

        @Override
        public Fragment getItem(int position) {
            TargetScope targetGroup = TargetScope.fromValue(position);

            // FragmentPagerAdapter calls getItem only when no fragment exists yet for the
            // position. The scope is passed in the arguments under key "a".
            Fragment fragment = new ContactListFragment();
            Bundle args = new Bundle();
            args.putSerializable("a", targetGroup);
            fragment.setArguments(args);

            return fragment;
        }

        public ContactListFragment getFragment(int position) {
            // instantiateItem returns the fragment already added for this position if one exists,
            // and otherwise creates one through getItem. Either way the caller gets the live page
            // fragment.
            return (ContactListFragment) instantiateItem(pager, position);
        }
    }
}

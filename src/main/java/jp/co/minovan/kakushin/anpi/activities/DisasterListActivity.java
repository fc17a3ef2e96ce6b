/*
 * Lists disasters for safety reporting, with a DisasterListFragment on each page and the first
 * setupList argument taken from a preference flag. Update-check events go to the current fragment:
 * the chosen action goes to onUpdateAction, while completion and confirmation both call
 * onListRefreshed.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.dialog.UpdateCheckDialogFragment;
import app.login.PreferenceStore;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.fragments.DisasterListFragment;

/**
 * 安否報告の災害一覧。
 */
public class DisasterListActivity extends ScopeListActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, DisasterListActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupList(PreferenceStore.instance.isSoundEnabled(), R.layout.activity_disaster_list_only_target, R.string.SAF_001_001);
    }

    @Override
    public Fragment newFragment() {
        return new DisasterListFragment();
    }

    @Override
    public void onAction(UpdateCheckDialogFragment.UpdateAction action) {
        super.onAction(action);
        ((DisasterListFragment) currentFragment()).onUpdateAction(action);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        ((DisasterListFragment) currentFragment()).onListRefreshed();
    }

    @Override
    public void onUpdateConfirmed() {
        super.onUpdateConfirmed();
        ((DisasterListFragment) currentFragment()).onListRefreshed();
    }
}

/*
 * Lists disasters for emergency contact, with an EmergencyCallListFragment on each page. The
 * chosen update action is passed to the fragment, while completion and confirmation reload the
 * visible list from its first page.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.dialog.UpdateCheckDialogFragment;
import app.login.PreferenceStore;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.fragments.EmergencyCallListFragment;

/**
 * 緊急連絡の災害一覧。
 */
public class EmergencyCallListActivity extends ScopeListActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, EmergencyCallListActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupList(PreferenceStore.instance.isVibrateEnabled(), R.layout.activity_emergency_call_list_only_target, R.string.COT_001_001);
    }

    @Override
    public Fragment newFragment() {
        return new EmergencyCallListFragment();
    }

    @Override
    public void onAction(UpdateCheckDialogFragment.UpdateAction action) {
        super.onAction(action);
        ((EmergencyCallListFragment) currentFragment()).onUpdateAction(action);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        reloadCurrentFragment();
    }

    @Override
    public void onUpdateConfirmed() {
        super.onUpdateConfirmed();
        reloadCurrentFragment();
    }

    /**
     * アップデート確認後に表示中の一覧を再読み込み
     */
    public void reloadCurrentFragment() {
        // The cast holds because newFragment only creates EmergencyCallListFragment. The
        // fragment's foregroundHandled flag is cleared before loadFirstPage, and reloadRequired is
        // cleared afterwards.
        EmergencyCallListFragment fragment = (EmergencyCallListFragment) currentFragment();
        fragment.foregroundHandled = false;
        fragment.loadFirstPage();
        reloadRequired = false;
    }
}

/*
 * Shows disaster information with one tab per DisasterType constant, and the base list activity
 * creates a DisasterInfoListFragment for each page. Tab count, tab keys and titles all index
 * DisasterType.values(), so a tab's position equals the enum ordinal. After an update check
 * completes or is confirmed, the visible tab reloads from its first page.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.dialog.UpdateCheckDialogFragment;
import app.notice.codes.DisasterType;

import java.io.Serializable;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.fragments.DisasterInfoListFragment;

/**
 * 災害情報一覧。DisasterTypeごとのタブ (info/getDisastersHistory)。
 */
public class DisasterInfoListActivity extends ScopeListActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, DisasterInfoListActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupList(true, R.layout.activity_disaster_list, R.string.lbl_disaster_info);
    }

    @Override
    public Fragment newFragment() {
        return new DisasterInfoListFragment();
    }

    @Override
    public int tabCount() {
        return DisasterType.values().length;
    }

    @Override
    public Serializable tabAt(int position) {
        // Position must lie in 0 to values().length - 1; with three constants, for example,
        // positions 0, 1 and 2 map to the first, second and third constant.
        return DisasterType.values()[position];
    }

    @Override
    public int tabTitleAt(int position) {
        return DisasterType.values()[position].textRes;
    }

    /**
     * 選択中のタブの種類
     */
    public DisasterType getDisasterType() {
        return DisasterType.values()[selectedPage];
    }

    @Override
    public void onAction(UpdateCheckDialogFragment.UpdateAction action) {
        super.onAction(action);
        // Every action except TO_STORE reloads the visible tab; going to the store skips the
        // reload.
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
        // The cast holds because newFragment only creates DisasterInfoListFragment. The fragment's
        // resumeHandled flag is cleared before loadFirstPage, and reloadRequired is cleared once
        // the reload has been started.
        DisasterInfoListFragment fragment = (DisasterInfoListFragment) currentFragment();
        fragment.resumeHandled = false;
        fragment.loadFirstPage();
        reloadRequired = false;
    }
}

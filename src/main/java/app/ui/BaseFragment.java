/*
 * Gives fragments two shortcuts to their host: its application context, and the host cast to
 * RequestActivity.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

import jp.co.minovan.kakushin.anpi.activities.RequestActivity;

/**
 * 一覧フラグメントのベースクラス。
 */
public class BaseFragment extends Fragment {

    /**
     * アプリケーションコンテキストを取得
     */
    public Context getAppContext() {
        // getActivity() is null while the fragment is detached, so calling this then throws
        // NullPointerException.
        return getActivity().getApplicationContext();
    }

    /**
     * ホストのActivityを取得
     */
    public RequestActivity getBaseActivity() {
        // Throws ClassCastException if the host is not a RequestActivity.
        return (RequestActivity) getActivity();
    }
}
